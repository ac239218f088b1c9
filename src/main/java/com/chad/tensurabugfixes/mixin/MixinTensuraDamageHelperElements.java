/*
 * Adds Iron's Spells elements to six element checks of the damage helper. Each hook asks
 * IronsElements which element a source has and compares it with one constant. A match forces true
 * and skips the original method, while any other result leaves the original check to decide. These
 * hooks can therefore add a true answer but never turn one into false.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.irons.IronsElements;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes {@code TensuraDamageHelper}'s element checks recognise Iron's Spells
 * damage sources: fire counts as fire and heat, ice as cold and water,
 * lightning as lightning and ender as spatial.
 *
 * <p>Each hook returns true at HEAD when the source's element matches;
 * otherwise the original body runs unchanged.
 */
@Mixin(value = TensuraDamageHelper.class, remap = false)
public abstract class MixinTensuraDamageHelperElements {

    @Inject(method = "isFireDamage(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ironsFire(
            DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // FIRE is tested again in the heat check below, so one fire spell source answers true to
        // both fire and heat.
        if (IronsElements.of(source) == IronsElements.FIRE) cir.setReturnValue(true);
    }

    @Inject(method = "isHeat(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ironsHeat(
            DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if (IronsElements.of(source) == IronsElements.FIRE) cir.setReturnValue(true);
    }

    /**
     * ICE likewise answers both this check and the water check, so an ice spell counts as cold and
     * as water damage.
     */
    @Inject(method = "isCold(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ironsCold(
            DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if (IronsElements.of(source) == IronsElements.ICE) cir.setReturnValue(true);
    }

    @Inject(method = "isWaterDamage(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ironsWater(
            DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if (IronsElements.of(source) == IronsElements.ICE) cir.setReturnValue(true);
    }

    /**
     * LIGHTNING is mapped to this one check and to no other hook in this class.
     */
    @Inject(method = "isLightningDamage(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ironsLightning(
            DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if (IronsElements.of(source) == IronsElements.LIGHTNING) cir.setReturnValue(true);
    }

    /**
     * Only the ENDER element is mapped to spatial here; sources of other elements fall through to
     * the original check.
     */
    @Inject(method = "isSpatialDamage(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ironsSpatial(
            DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if (IronsElements.of(source) == IronsElements.ENDER) cir.setReturnValue(true);
    }
}
