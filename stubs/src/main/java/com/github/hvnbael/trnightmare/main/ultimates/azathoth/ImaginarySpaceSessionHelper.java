// Stand-in for trnightmare's ImaginarySpaceSessionHelper, written for this mod's calls.
package com.github.hvnbael.trnightmare.main.ultimates.azathoth;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class ImaginarySpaceSessionHelper {
    private ImaginarySpaceSessionHelper() {}

    /** Moves the entity into a level at a position, keeping its facing. */
    public static void teleportEntity(LivingEntity entity, ServerLevel level, double x, double y, double z) {
        entity.teleportTo(level, x, y, z, entity.getYRot(), entity.getXRot());
    }
}
