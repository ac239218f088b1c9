/*
 * Takes over outOfMagicule at its head when legacyCostsCharge is on and an entity is given, and
 * otherwise lets the stock body run. The thread-local LEGACY_CHECK_ONLY flag picks the path: a
 * pure lack-of-magicule test via TrnRules, or EnergyHelper.isOutOfEnergy with the amount as the
 * magicule cost.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnDeadCodeSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Legacy cost gate — when enabled, outOfMagicule really checks and charges the caster. Under
 * the check-only guard it only tests whether the caster lacks the magicule, charging nothing.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.compat.tensura.TensuraGameplayCompat", remap = false)
public abstract class MixinTrnLegacyCosts {

    @Inject(
        method = "outOfMagicule(Lnet/minecraft/world/entity/LivingEntity;D)Z",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void tensuraRebalanced$reallyCharge(LivingEntity living, double amount, CallbackInfoReturnable<Boolean> cir) {
        // A null entity always falls through to the stock body, so neither helper below ever
        // receives null.
        if (!TrnDeadCodeSection.legacyCostsCharge() || living == null) {
            return;
        }
        // The guard is per thread, so a caller that sets it affects only outOfMagicule calls made
        // on its own thread.
        if (TrnGuards.LEGACY_CHECK_ONLY.get()) {
            cir.setReturnValue(TrnRules.lacksMagicule(living, amount));
        } else {
            // Aura is passed as 0.0, so the amount is treated purely as a magicule cost.
            cir.setReturnValue(EnergyHelper.isOutOfEnergy(living, 0.0, amount));
        }
    }
}
