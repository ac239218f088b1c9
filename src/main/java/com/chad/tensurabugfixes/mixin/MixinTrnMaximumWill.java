package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnBattlewillSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.BattlewillCosts;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Maximum Will — stamps the hold tick for the stale-charge dodge, gates the hold on the
 * configured aura cost, and lets BattlewillCosts skip the aura drain.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.battlewill.MaximumWillSkill", remap = false)
public abstract class MixinTrnMaximumWill {

    /** The stock handler signature; spelled once rather than thrice. */
    private static final String ON_HELD = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z";

    /** Stamps the hold tick on the server for the stale-charge dodge. */
    @Inject(method = ON_HELD, at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$stampHeldTick(ManasSkillInstance instance, LivingEntity living, int keyIndex, int heldTime, CallbackInfoReturnable<Boolean> cir) {
        // Only the server stamps the time, so the client never writes a differing value into the
        // tag.
        if (living.level().isClientSide() || !TrnBattlewillSection.maximumWillStaleDodge()) {
            return;
        }
        // Game time is stored as the latest hold tick for the stale-charge check to compare
        // against.
        instance.getOrCreateTag().putLong("trbMaxWillHeldAt", living.level().getGameTime());
    }

    /** With configured costs enabled, the energy check gates on the aura cost alone. */
    @WrapOperation(
        method = ON_HELD,
        at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z"),
        remap = false
    )
    private boolean tensuraRebalanced$chargeAura(LivingEntity living, double aura, double magicule, Operation<Boolean> original) {
        // With configured costs off the stock arguments are passed unchanged.
        if (!TrnBattlewillSection.chargeConfiguredCost()) {
            return original.call(living, aura, magicule);
        }
        // The combined aura cost is passed as the only amount and the second argument becomes 0,
        // so the check gates on aura alone.
        return original.call(living, BattlewillCosts.auraCost(aura, magicule, 1.0), 0.0);
    }

    /** BattlewillCosts decides whether this aura drain is skipped; otherwise it runs as before. */
    @WrapOperation(
        method = ON_HELD,
        at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;drainEnergy(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;DZLio/github/manasmods/tensura/util/EnergyHelper$DrainType;Lio/github/manasmods/tensura/util/EnergyHelper$GainType;)Z"),
        remap = false
    )
    private boolean tensuraRebalanced$noSecondAuraDrain(LivingEntity living, Entity target, double amount, boolean shouldSync, EnergyHelper.DrainType primary, EnergyHelper.GainType gain, Operation<Boolean> original) {
        // The || short-circuits: when a skip is reported the drain is never called and the result
        // is true.
        return BattlewillCosts.skipDrain(primary, EnergyHelper.DrainType.AURA) || original.call(living, target, amount, shouldSync, primary, gain);
    }

}
