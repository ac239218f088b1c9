/*
 * Reads the private UUID-to-integer slots map of an optional class; @Pseudo keeps the mixin from
 * failing when that class is absent.
 */
package com.chad.tensurabugfixes.mixin;

import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "dev.ben.blensura.data.SubspaceIslandAssignments", remap = false)
@Pseudo
public interface AccessorSubspaceIslandAssignments {

    @Accessor(value = "slots", remap = false)
    Map<UUID, Integer> tensuraRebalanced$slots();
}
