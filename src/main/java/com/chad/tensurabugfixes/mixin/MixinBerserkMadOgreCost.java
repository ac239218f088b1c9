package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.BerserkSkill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@link TensuraCostsSection#BERSERK_MAD_OGRE_COST} - pressing Berserk's Mad Ogre mode while Mad Ogre is not
 * active is cancelled when the user cannot pay the cost.
 */
@Mixin(value = BerserkSkill.class, remap = false)
public abstract class MixinBerserkMadOgreCost {

    @Inject(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$chargeMadOgre(ManasSkillInstance instance, LivingEntity self, int keyNumber,
            int mode, CallbackInfo ci) {
        // Only mode 1 and only the server side are gated; every other press runs unchanged.
        if (mode != 1 || self.level().isClientSide()) return;
        // Pressing while Mad Ogre is already active is not charged here, so a player can always
        // leave the mode.
        if (self.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAD_OGRE))) return;
        if (!SkillFixesConfig.get(TensuraCostsSection.BERSERK_MAD_OGRE_COST, true)) return;
        // Evaluate before Berserk's own press body runs, so an unaffordable press cancels cleanly.
        if (EnergyHelper.isOutOfEnergy(self, instance, mode)) {
            ci.cancel();
        }
    }
}
