/*
 * Hooks every getEntitiesOfClass area query in three beam entity classes. When the new-spell
 * filter setting is on, the list it returns is passed through ProtectedTargets.without together
 * with the beam's shadowed owner. The owner field is read each time a query runs, so the current
 * value is used rather than one captured earlier.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnightmareAoeSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * These beams hit every living entity their area query returns. Remove the
 * owner's protected targets from that list.
 */
@Pseudo
@Mixin(targets = {
        "com.github.hvnbael.trnightmare.main.entity.beam.DeathStreakEntity",
        "com.github.hvnbael.trnightmare.main.entity.beam.GravityCollapseEntity",
        "com.github.hvnbael.trnightmare.main.entity.beam.DrillBreakEntity"
}, remap = false)
public abstract class MixinNewNightmareSpellTargets {
    // Bound to the owner field that each of the three target classes declares.
    @Shadow(remap = false)
    private LivingEntity owner;

    // method = "*" matches every method in the target classes, so every getEntitiesOfClass call
    // with this descriptor in any of them is wrapped.
    @WrapOperation(method = "*",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private List<LivingEntity> tensuraBugFixes$targets(ServerLevel level, Class<LivingEntity> type,
            AABB box, Predicate<LivingEntity> predicate, Operation<List<LivingEntity>> original) {
        // The query runs first with its own predicate, so the filter below only removes entities
        // from that result.
        List<LivingEntity> found = original.call(level, type, box, predicate);
        // With the setting off, the query's list is returned as is.
        return TrnightmareAoeSection.newSpellFilter() ? ProtectedTargets.without(owner, found) : found;
    }
}
