/*
 * Replaces the two hold-time config reads in Death March Dance's onHeld with
 * MagicBulletSection.guard's result, the mastered value and the base value each through its own
 * handler.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MagicBulletSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.tensura.ability.battlewill.projectile.DeathMarchDanceArt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Death March Dance hold-time guard. Mirrors {@link MixinDarkEightPalmsHoldGuard}.
 */
@Mixin(value = DeathMarchDanceArt.class, remap = false)
public abstract class MixinDeathMarchDanceHoldGuard {

    /**
     * Descriptor of the onHeld overload that both handlers target.
     */
    @Unique
    private static final String ON_HELD =
            "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z";

    /**
     * Targets the DeathMarchDance config class, not the DarkEightPalms one; exactly one read must
     * match or loading fails.
     */
    @ModifyExpressionValue(
            method = ON_HELD,
            at = @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$DeathMarchDance;holdTimeMastered:I"),
            require = 1, allow = 1, remap = false
    )
    private int tensuraRebalanced$guardHoldTimeMastered(final int holdTimeMastered) {
        return MagicBulletSection.guard(holdTimeMastered);
    }

    /**
     * Base hold time, handled independently of the mastered read above.
     */
    @ModifyExpressionValue(
            method = ON_HELD,
            at = @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$DeathMarchDance;holdTime:I"),
            require = 1, allow = 1, remap = false
    )
    private int tensuraRebalanced$guardHoldTime(final int holdTime) {
        return MagicBulletSection.guard(holdTime);
    }
}
