package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scavenger devour gains: when {@code AntiSkillConfig.scavengerRouteThroughGain()} is enabled,
 * the {@code EnergyHelper.setMaxAura}/{@code setMaxMagicule} calls in {@code devourHeldItem} are
 * replaced by {@code gainAura}/{@code gainMagicule} with {@code GainType.MAX}, gaining only the
 * part above the current base max. Otherwise the original calls run unchanged.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.ScavengerSkill", remap = false)
public abstract class MixinScavengerSkill {

    /**
     * require = 0 lets the mixin load even when this call is absent in the target.
     */
    @WrapOperation(method = "devourHeldItem(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/player/Player;)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;setMaxAura(Lnet/minecraft/world/entity/LivingEntity;D)V"),
            require = 0, remap = false)
    private void tensuraRebalanced$scavengerAura(LivingEntity holder, double newMax, Operation<Void> original) {
        // With the setting off, the cap is set directly, as in the original call.
        if (!AntiSkillConfig.scavengerRouteThroughGain()) {
            original.call(holder, newMax);
            return;
        }
        // Gain only the increase above the base max instead of setting the cap directly;
        // no increase means no change.
        double delta = newMax - EnergyHelper.getBaseMaxAura(holder);
        if (delta > 0) {
            EnergyHelper.gainAura(holder, delta, EnergyHelper.GainType.MAX);
        }
    }

    @WrapOperation(method = "devourHeldItem(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/player/Player;)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;setMaxMagicule(Lnet/minecraft/world/entity/LivingEntity;D)V"),
            require = 0, remap = false)
    private void tensuraRebalanced$scavengerMagicule(LivingEntity holder, double newMax, Operation<Void> original) {
        if (!AntiSkillConfig.scavengerRouteThroughGain()) {
            original.call(holder, newMax);
            return;
        }
        // Same rule as for aura: only a positive difference from the base max magicule is gained.
        double delta = newMax - EnergyHelper.getBaseMaxMagicule(holder);
        if (delta > 0) {
            EnergyHelper.gainMagicule(holder, delta, EnergyHelper.GainType.MAX);
        }
    }

}
