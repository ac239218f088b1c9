/*
 * A mixin on NightStrikeSkill that changes how a press pays for itself. A HEAD hook on the cost
 * getter and two call wraps inside onPressed each act alone and share no state. Each reads its
 * config switch on every call, so the cost, the energy gate and the drains can be turned on or off
 * separately.
 */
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
 * TRN - Battlewill-Charge: Night Strike.
 *
 * <p>With {@code chargeConfiguredCost} on, the magicule cost reads as zero and the
 * out-of-energy guard in {@code onPressed} never blocks. Aura/magicule drains in
 * {@code onPressed} are skipped whenever {@code BattlewillCosts.skipDrain} says so.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.battlewill.NightStrikeSkill", remap = false)
public abstract class MixinTrnNightStrike {

    /**
     * Both wraps target this exact descriptor, so if onPressed's parameters change, both wraps
     * stop matching together.
     */
    private static final String ON_PRESSED =
            "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V";

    /**
     * Cancelling at HEAD with a value means none of the original cost calculation runs; with the
     * switch off, nothing is set and the original result stands.
     */
    @Inject(method = "getMagiculeCost(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)D",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$auraOnly(LivingEntity performer, ManasSkillInstance skillInstance,
            int consumeMode, CallbackInfoReturnable<Double> cir) {
        // For example, a cost the original would compute as 40 is reported as 0.0 to every caller
        // of getMagiculeCost.
        if (TrnBattlewillSection.chargeConfiguredCost()) cir.setReturnValue(0.0D);
    }

    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z"),
            remap = false)
    private boolean tensuraRebalanced$alreadyPaid(LivingEntity performer, double aura, double magicule,
            Operation<Boolean> original) {
        // False means "not out of energy", so the press goes ahead even with empty pools, and the
        // original check is not run at all.
        if (TrnBattlewillSection.chargeConfiguredCost()) return false;
        return original.call(performer, aura, magicule);
    }

    /**
     * Every drainEnergy call inside onPressed passes through here, whatever drain type it uses.
     */
    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;drainEnergy(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;DZLio/github/manasmods/tensura/util/EnergyHelper$DrainType;Lio/github/manasmods/tensura/util/EnergyHelper$GainType;)Z"),
            remap = false)
    private boolean tensuraRebalanced$noHandDrain(LivingEntity performer, Entity source, double amount,
            boolean sync, EnergyHelper.DrainType drain, EnergyHelper.GainType gain,
            Operation<Boolean> original) {
        // The call's own drain type is passed with the AURA and MAGICULE types, and
        // BattlewillCosts.skipDrain decides from them whether to skip.
        if (BattlewillCosts.skipDrain(drain, EnergyHelper.DrainType.AURA, EnergyHelper.DrainType.MAGICULE)) {
            // Reporting true tells onPressed the drain succeeded, though nothing was taken from
            // the entity.
            return true;
        }
        // Drains that are not skipped run with their arguments unchanged.
        return original.call(performer, source, amount, sync, drain, gain);
    }
}
