/*
 * Swaps the value onDamageEntity reads from the isHolyMagicReleased field for the holder's own
 * skill-instance toggle when the per-holder option is on; with the option off the read is
 * untouched, and nothing else in the skill changes.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Holy Magic Release — the "is released" flag read on damage can follow the holder's own
 * toggle state instead of the shared field.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.HolyMagicReleaseSkill", remap = false)
public abstract class MixinTrnHolyMagicRelease {

    /**
     * Every GETFIELD of the flag inside onDamageEntity passes through here, and the returned
     * boolean is what the stock code then branches on.
     */
    @ModifyExpressionValue(
        method = "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
        at = @At(value = "FIELD", target = "Lcom/github/hvnbael/trnightmare/main/intrinsics/HolyMagicReleaseSkill;isHolyMagicReleased:Z", opcode = Opcodes.GETFIELD),
        remap = false
    )
    private boolean tensuraRebalanced$perHolderFlag(boolean released, @Local(argsOnly = true) ManasSkillInstance instance) {
        // The option is read on each call, so changing it takes effect on the next damage event.
        if (!TrnSkillsSection.releaseFlagsPerHolder()) {
            return released;
        }
        // The toggle lives on the ManasSkillInstance argument of this call, so each holder's
        // damage follows only that holder's own toggle.
        return instance.isToggled();
    }

}
