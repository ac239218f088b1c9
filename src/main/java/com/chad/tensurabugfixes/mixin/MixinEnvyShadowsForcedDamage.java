/*
 * Applies the same two guards to the static methods of the Devouring Shadows handler. The target
 * check shouldAffect is ANDed with a protection test, and forceHurt is cancelled before it runs.
 * Both reuse the Satella switches and the AddonOwnership tests.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.SatellaForcedDamageSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonOwnership;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the Devouring Shadows handler's target check and forced damage away from protected targets.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.WitchOfEnvyDevouringShadowsHandler",
        remap = false)
public abstract class MixinEnvyShadowsForcedDamage {

    @ModifyReturnValue(method = "shouldAffect(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"), remap = false)
    private static boolean tensuraRebalanced$skipProtected(boolean original,
                                                            LivingEntity caster, LivingEntity target) {
        // This can only turn true into false. A target the handler already rejects stays rejected,
        // and with the filter off the original result stands.
        return original && (!SatellaForcedDamageSection.targetFilter()
                || !AddonOwnership.protectedThisTick(caster, target));
    }

    /**
     * The handler method is static, so this injector is static too, and it receives the attacker
     * and victim in the order forceHurt declares them.
     */
    @Inject(method = "forceHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;FF)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$guardForcedDamage(LivingEntity attacker, LivingEntity victim,
                                                             DamageSource source, float base, float scaled,
                                                             CallbackInfo ci) {
        if (SatellaForcedDamageSection.forcedDamageGuard()
                && AddonOwnership.forcedDamageBlocked(attacker, victim)) {
            // Cancelling here skips the whole body of forceHurt for this attacker and victim.
            ci.cancel();
        }
    }
}
