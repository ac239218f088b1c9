package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.StarlightCostsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Light Remains: when configured, charges the skill's energy cost before mode 0 acts and before a
 * found target is used, cancelling the press or dropping the target when the caster is out of energy.
 */
@Pseudo
@Mixin(targets = "com.github.propheticeclipse.tensurastarlight.ability.skill.unique.LightRemainsSkill", remap = false)
public abstract class MixinLightRemainsCost {

    /**
     * The check is made only on the server and only for mode 0. When the caster is out of energy,
     * the whole press is cancelled, so nothing happens on the server.
     */
    @Inject(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$payBlindingLight(ManasSkillInstance skill, LivingEntity self,
                                                    int slotIndex, int mode, CallbackInfo callback) {
        // Mode 0 pays on the server before acting.
        if (mode == 0 && StarlightCostsSection.chargeConfiguredCosts()
            && !self.level().isClientSide() && EnergyHelper.isOutOfEnergy(self, skill, mode)) {
            callback.cancel();
        }
    }

    /**
     * Wraps the target lookup in onPressed, so the energy cost is paid only when a target is
     * actually found.
     */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At(value = "INVOKE",
        target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"), remap = false)
    private LivingEntity tensuraRebalanced$payOverbearingLight(LivingEntity self, double range, boolean selfAllowed,
                                                               Operation<LivingEntity> original,
                                                               @Local(argsOnly = true) ManasSkillInstance skill,
                                                               @Local(argsOnly = true, ordinal = 1) int mode) {
        // Pay only once a target is found; out of energy acts as if there were none.
        LivingEntity target = original.call(self, range, selfAllowed);
        // Finding no target costs nothing, and with the config off the lookup result is returned
        // unchanged.
        if (target == null || !StarlightCostsSection.chargeConfiguredCosts()) {
            return target;
        }
        // isOutOfEnergy both checks and charges. Returning null makes the skill act as if no
        // target were found.
        return EnergyHelper.isOutOfEnergy(self, skill, mode) ? null : target;
    }
}
