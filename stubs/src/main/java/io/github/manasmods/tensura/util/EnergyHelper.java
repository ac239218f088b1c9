// Stand-in for Tensura's EnergyHelper, written for this mod's calls: magicule and aura against their maximums.
package io.github.manasmods.tensura.util;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;

public final class EnergyHelper {
    public enum DrainType { MAGICULE, AURA, BOTH }

    private EnergyHelper() {}

    /** The magicule maximum, or 0 for an entity without the attribute. */
    public static double getMaxMagicule(LivingEntity entity) {
        return entity.getAttributes().hasAttribute(TensuraAttributes.MAX_MAGICULE)
                ? entity.getAttributeValue(TensuraAttributes.MAX_MAGICULE) : 0.0;
    }

    public static double getMaxAura(LivingEntity entity) {
        return entity.getAttributes().hasAttribute(TensuraAttributes.MAX_AURA)
                ? entity.getAttributeValue(TensuraAttributes.MAX_AURA) : 0.0;
    }

    /** The maximum existence points: maximum magicule plus maximum aura. */
    public static double getMaxEP(LivingEntity entity) {
        return getMaxMagicule(entity) + getMaxAura(entity);
    }

    /**
     * Charges the aura and magicule: true (nothing drained) when the entity has less of either than asked,
     * else both are drained and false is returned. Infinite-materials entities pay nothing.
     */
    public static boolean isOutOfEnergy(LivingEntity entity, double aura, double magicule) {
        if (entity.hasInfiniteMaterials()) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getAura() < aura || existence.getMagicule() < magicule) return true;
        existence.setAura(existence.getAura() - aura);
        existence.setMagicule(existence.getMagicule() - magicule);
        existence.markDirty();
        return false;
    }

    /** Charges a skill's magicule cost for a mode as the form above does; a skill that is not Tensura's costs nothing. */
    public static boolean isOutOfEnergy(LivingEntity entity, ManasSkillInstance instance, int mode) {
        double magicule = instance.getSkill() instanceof TensuraSkill skill ? skill.getMagiculeCost(entity, instance, mode) : 0.0;
        return isOutOfEnergy(entity, 0.0, magicule);
    }
}
