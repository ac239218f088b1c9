// Stand-in for Tensura's ObjectSelectionHelper, written for this mod's calls: the creature a caster targets.
package io.github.manasmods.tensura.util;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {}

    /**
     * The living creature the caster targets within range, or null: here the nearest other living one in its
     * level, as the stand-in has no sight lines. The flag is not modelled.
     */
    public static LivingEntity getTargetingEntity(LivingEntity caster, double range, boolean flag) {
        return caster.level().getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(range),
                        e -> e != caster && e.isAlive() && e.distanceToSqr(caster) <= range * range)
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(caster))).orElse(null);
    }

    /** As the three-value form; the second flag is not modelled either. */
    public static LivingEntity getTargetingEntity(LivingEntity caster, double range, boolean flag, boolean other) {
        return getTargetingEntity(caster, range, flag);
    }
}
