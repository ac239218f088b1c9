package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.SevererSkill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <b>Charge the Severance Blade its cost.</b>
 * On {@code onPressed} with mode 2, server-side and while the Severance Blade effect is not
 * active, the press is cancelled when {@code EnergyHelper.isOutOfEnergy} reports the user
 * cannot pay. Gated on {@code TensuraCostsSection.SEVERER_SEVERANCE_COST}.
 */
@Mixin(value = SevererSkill.class, remap = false)
public abstract class MixinSevererSeveranceCost {

    @Inject(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$chargeSeverance(ManasSkillInstance instance, LivingEntity entity,
                                                   int slot, int mode, CallbackInfo ci) {
        // Only mode 2 on the server is charged; other modes and the client pass through unchanged.
        if (mode != 2 || entity.level().isClientSide()) return;
        // Pressing while the blade is already active is not charged again, so it can be toggled
        // off without needing energy.
        if (entity.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.SEVERANCE_BLADE))) return; // blade already active
        if (!SkillFixesConfig.get(TensuraCostsSection.SEVERER_SEVERANCE_COST, true)) return;
        // Only the cancellation happens here; the actual energy charge is left to isOutOfEnergy
        // and the original method.
        if (EnergyHelper.isOutOfEnergy(entity, instance, mode)) ci.cancel();
    }
}
