/*
 * Wraps the single holdTime config read in Elephant Stampede's onHeld so that onHeld uses
 * MagicBulletSection.guardDirect's result instead of the raw field.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MagicBulletSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.tensura.ability.battlewill.projectile.ElephantStampedeArt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Elephant Stampede — guards the BattlewillConfig$ElephantStampede holdTime read in {@code onHeld}.
 * See {@link MixinDarkEightPalmsHoldGuard}.
 */
@Mixin(value = ElephantStampedeArt.class, remap = false)
public abstract class MixinElephantStampedeHoldGuard {

    /** Guard on the hold time. */
    @ModifyExpressionValue(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$ElephantStampede;holdTime:I"),
            require = 1, allow = 1, remap = false
    )
    private int tensuraRebalanced$guardHoldTime(final int holdTime) {
        // Only the base hold time is targeted here, and through guardDirect rather than the guard
        // used by the Dark Eight Palms and Death March Dance mixins.
        return MagicBulletSection.guardDirect(holdTime);
    }
}
