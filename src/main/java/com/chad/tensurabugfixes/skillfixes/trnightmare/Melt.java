package com.chad.tensurabugfixes.skillfixes.trnightmare;

import io.github.manasmods.manascore.network.api.util.Changeable;

import net.minecraft.world.entity.LivingEntity;

/**
 * Damage adjustments for melt bites.
 */
public final class Melt {
    private Melt() {}

    /**
     * Adds the victim's health left over after {@code bite} to the damage, when positive and the damage
     * value is present.
     */
    public static void chip(final LivingEntity victim, final float bite, final Changeable<Float> dmg) {
        // Health 30, bite 20 adds 10; a bite at or above health adds nothing.
        final float overflow = victim.getHealth() - bite;
        if (overflow > 0f && dmg != null && dmg.get() != null) dmg.set(dmg.get() + overflow);
    }

    /**
     * Raises the damage to at least {@code maxHealth * 100 + 10000}; a null damage value is replaced by
     * that floor. No-op when the changeable is null.
     */
    public static void kill(final LivingEntity victim, final Changeable<Float> damage) {
        if (damage == null) return;
        // Max health 20 gives a floor of 12000; damage already higher is left as is.
        final float floor = victim.getMaxHealth() * 100.0F + 10000.0F;
        final Float cur = damage.get();
        damage.set(cur == null ? floor : Math.max(cur, floor));
    }
}
