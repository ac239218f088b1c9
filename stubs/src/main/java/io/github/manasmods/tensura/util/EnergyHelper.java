// Stand-in for Tensura's EnergyHelper, written for this mod's calls: magicule and aura against their maximums.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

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
}
