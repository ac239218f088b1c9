package com.chad.tensurabugfixes.skillfixes.addons;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

/**
 * Shared ability costs for the MoreSkills add-on fixes, expressed as shares of the entity's maximum
 * magicule or aura.
 */
public final class AddonCosts {
    private AddonCosts() {}

    /**
     * Charges {@code fraction} of the caster's maximum magicule. Returns {@code false} when the caster
     * is out of energy for it. A null caster, a non-positive fraction or a non-positive cost returns
     * {@code true}.
     */
    public static boolean payMaxMagiculeShare(LivingEntity caster, double fraction) {
        // The negated comparison also lets a NaN fraction through as "no cost", since NaN > 0.0 is
        // false.
        if (caster == null || !(fraction > 0.0)) return true;
        double cost = EnergyHelper.getMaxMagicule(caster) * fraction;
        // A zero or NaN cost (for example a caster whose maximum magicule is 0) is treated as free
        // rather than as out of energy.
        return !(cost > 0.0) || !EnergyHelper.isOutOfEnergy(caster, 0.0, cost);
    }

    /**
     * {@code true} when the caster's current aura is at least {@code fraction} of their maximum aura.
     * Null and infinite-materials casters, a non-positive fraction, or a failed read are allowed.
     */
    public static boolean hasAuraShare(LivingEntity caster, double fraction) {
        // Infinite-materials casters skip the read entirely, so they are never refused for aura.
        if (caster == null || caster.hasInfiniteMaterials() || !(fraction > 0.0)) return true;
        try {
            return TensuraStorages.getExistenceFrom(caster).getAura()
                    >= EnergyHelper.getMaxAura(caster) * fraction;
        } catch (RuntimeException ex) {
            return true;   // no existence/energy data to read → don't block
        }
    }
}
