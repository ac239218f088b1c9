// Stand-in for Tensura's EnergyHelper, written for this mod's calls: magicule and aura against their maximums.
package io.github.manasmods.tensura.util;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class EnergyHelper {
    public enum DrainType { MAGICULE, AURA, BOTH }

    /** What a gain raises: {@code MAX}, the base maximum. */
    public enum GainType { MAX }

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

    /** The magicule maximum's base value, without modifiers, or 0 for an entity without the attribute. */
    public static double getBaseMaxMagicule(LivingEntity entity) {
        return entity.getAttributes().hasAttribute(TensuraAttributes.MAX_MAGICULE)
                ? entity.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE) : 0.0;
    }

    public static double getBaseMaxAura(LivingEntity entity) {
        return entity.getAttributes().hasAttribute(TensuraAttributes.MAX_AURA)
                ? entity.getAttributeBaseValue(TensuraAttributes.MAX_AURA) : 0.0;
    }

    /** Gains magicule; with {@code MAX} the base maximum grows by the amount (nothing without the attribute). */
    public static void gainMagicule(LivingEntity entity, double amount, GainType type) {
        AttributeInstance max = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (max != null) max.setBaseValue(max.getBaseValue() + amount);
    }

    public static void gainAura(LivingEntity entity, double amount, GainType type) {
        AttributeInstance max = entity.getAttribute(TensuraAttributes.MAX_AURA);
        if (max != null) max.setBaseValue(max.getBaseValue() + amount);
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

    /** Charges the magicule that the skill costs in this mode, as {@link #isOutOfEnergy(LivingEntity, double, double)}. */
    public static boolean isOutOfEnergy(LivingEntity entity, ManasSkillInstance instance, int mode) {
        double cost = instance.getSkill() instanceof TensuraSkill skill ? skill.getMagiculeCost(entity, instance, mode) : 0.0;
        return isOutOfEnergy(entity, 0.0, cost);
    }
}
