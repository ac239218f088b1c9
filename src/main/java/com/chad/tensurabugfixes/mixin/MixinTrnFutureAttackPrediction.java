/*
 * Cancels TRNightmare's future-attack prediction handler at its start when `dodgeIgnoresKill` is
 * on and `TrnRules` counts the damage source as undodgeable. For any other damage, or with the
 * switch off, the handler runs as before.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;

import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the predicted dodge entirely for damage that {@code TrnRules} marks as undodgeable.
 */
@Pseudo
@Mixin(
        targets = "com.github.hvnbael.trnightmare.handler.FutureAttackPredictionHandler",
        remap = false
)
public abstract class MixinTrnFutureAttackPrediction {

    @Inject(
            method = "onIncomingDamage(Lnet/neoforged/neoforge/event/entity/living/LivingIncomingDamageEvent;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void tensuraRebalanced$neverDodgeKill(
            final LivingIncomingDamageEvent event,
            final CallbackInfo ci
    ) {
        if (!TrnSkillsSection.dodgeIgnoresKill()) return;
        if (!TrnRules.isUndodgeable(event.getSource())) return;
        // Cancelling at HEAD skips the whole handler for this event. The event object itself is
        // left untouched.
        ci.cancel();
    }
}
