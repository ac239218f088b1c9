// Stand-in for Tensura's ObjectSelectionHelper, written for this mod's calls: the entity an entity is aiming at.
package io.github.manasmods.tensura.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ObjectSelectionHelper {
    /** How far from the line of sight an entity's position may lie and still be aimed at, in blocks. */
    private static final double AIM_WIDTH = 0.5;

    private ObjectSelectionHelper() {}

    /**
     * The nearest living entity within range whose position lies on the user's line of sight (taken
     * from its position and rotation), players only when {@code canHitPlayers}; null when there is none.
     */
    public static LivingEntity getTargetingEntity(LivingEntity user, double range, boolean canHitPlayers) {
        double yaw = Math.toRadians(user.getYRot());
        double pitch = Math.toRadians(user.getXRot());
        Vec3 look = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        Vec3 from = user.position();
        LivingEntity best = null;
        double bestAlong = Double.MAX_VALUE;
        for (LivingEntity candidate : user.level().getEntitiesOfClass(LivingEntity.class, user.getBoundingBox().inflate(range),
                e -> e != user && e.isAlive() && (canHitPlayers || !(e instanceof Player)))) {
            double dx = candidate.getX() - from.x, dy = candidate.getY() - from.y, dz = candidate.getZ() - from.z;
            double along = dx * look.x + dy * look.y + dz * look.z;
            if (along < 0 || along > range) continue;
            double offSq = dx * dx + dy * dy + dz * dz - along * along;
            if (offSq <= AIM_WIDTH * AIM_WIDTH && along < bestAlong) {
                best = candidate;
                bestAlong = along;
            }
        }
        return best;
    }

    /** As the three-value form; the second flag is not modelled. */
    public static LivingEntity getTargetingEntity(LivingEntity user, double range, boolean canHitPlayers, boolean other) {
        return getTargetingEntity(user, range, canHitPlayers);
    }
}
