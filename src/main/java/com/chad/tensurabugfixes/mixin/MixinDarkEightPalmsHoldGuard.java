/*
 * Passes both hold-time config values that Dark Eight Palms' onHeld reads through
 * MagicBulletSection.guard, so onHeld works with the guarded number instead of the raw config
 * field. Each handler replaces one field read with the guard's return value, and the mastered and
 * base reads are wrapped separately, so neither depends on the other.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MagicBulletSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.tensura.ability.battlewill.projectile.DarkEightPalmsArt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Guards the hold-time config reads in Dark Eight Palms' {@code onHeld} through
 * {@link MagicBulletSection#guard}. {@code MixinDeathMarchDanceHoldGuard} does the same for
 * Death March Dance.
 */
@Mixin(value = DarkEightPalmsArt.class, remap = false)
public abstract class MixinDarkEightPalmsHoldGuard {

    /**
     * Shared descriptor for the onHeld overload that takes a skill instance, a living entity and
     * two ints; both handlers must name this same method.
     */
    @Unique
    private static final String ON_HELD =
            "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z";

    /** Mastered hold time. */
    @ModifyExpressionValue(
            method = ON_HELD,
            at = @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$DarkEightPalms;holdTimeMastered:I"),
            require = 1, allow = 1, remap = false
    )
    private int tensuraRebalanced$guardHoldTimeMastered(final int holdTimeMastered) {
        // With require and allow both at 1, Mixin fails at load if onHeld reads holdTimeMastered
        // zero times or more than once, so a changed onHeld is caught instead of silently skipped.
        return MagicBulletSection.guard(holdTimeMastered);
    }

    /** Base hold time. */
    @ModifyExpressionValue(
            method = ON_HELD,
            at = @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$DarkEightPalms;holdTime:I"),
            require = 1, allow = 1, remap = false
    )
    private int tensuraRebalanced$guardHoldTime(final int holdTime) {
        // The base read gets the same guard as the mastered read, independently of it.
        return MagicBulletSection.guard(holdTime);
    }
}
