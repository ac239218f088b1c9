/*
 * A mixin on OniPyreSkill that wraps only the energy check inside onRelease and leaves the rest of
 * the release to the original code. It reads the config switch on each release and keeps no state
 * of its own.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnBattlewillSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * TRN - Battlewill-Charge: Oni Pyre.
 *
 * <p>With {@code chargeConfiguredCost} on, the out-of-energy gate in {@code onRelease}
 * always passes.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.battlewill.OniPyreSkill", remap = false)
public abstract class MixinTrnOniPyre {

    /**
     * The aura and magicule amounts onRelease passes are received but ignored while the switch is
     * on.
     */
    @WrapOperation(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z"),
            remap = false)
    private boolean tensuraRebalanced$chargeAura(LivingEntity performer, double aura, double magicule,
            Operation<Boolean> original) {
        // False means "not out of energy", so the release goes on without calling the original
        // check.
        if (TrnBattlewillSection.chargeConfiguredCost()) return false;
        return original.call(performer, aura, magicule);
    }
}
