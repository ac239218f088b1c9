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
 * <b>Satella — Devouring Shadows forced-damage guard.</b>
 * Each part is gated by its own {@code SatellaForcedDamageSection} setting:
 * <ul>
 *   <li>{@code shouldAffect} drops targets that {@code AddonOwnership.protectedThisTick} reports
 *       as protected;</li>
 *   <li>{@code forceSatellaHurt} is cancelled when {@code AddonOwnership.forcedDamageBlocked}
 *       blocks the attacker/target pair.</li>
 * </ul>
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.SatellaDevouringShadowsHandler", remap = false)
public abstract class MixinSatellaShadowsForcedDamage {

    /** Drop targets that are protected this tick. */
    @ModifyReturnValue(method = "shouldAffect(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"), remap = false)
    private static boolean tensuraRebalanced$skipProtected(boolean affected, LivingEntity attacker, LivingEntity target) {
        // Only a true result is filtered, so this can remove targets but never adds any.
        if (!affected || !SatellaForcedDamageSection.targetFilter()) return affected;
        return !AddonOwnership.protectedThisTick(attacker, target);
    }

    /** Cancel forced damage that is blocked for this attacker/target pair. */
    @Inject(method = "forceSatellaHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;FF)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$guardForcedDamage(LivingEntity attacker, LivingEntity target,
                                                            DamageSource baseSource, float baseValue, float fraction,
                                                            CallbackInfo ci) {
        // The two guards are separate settings; this one cancels the whole forced hit, not only
        // its damage.
        if (!SatellaForcedDamageSection.forcedDamageGuard()) return;
        if (AddonOwnership.forcedDamageBlocked(attacker, target)) ci.cancel();
    }
}
