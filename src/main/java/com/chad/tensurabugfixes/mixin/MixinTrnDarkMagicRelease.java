/*
 * Makes each read of the isDarkMagicReleased field inside onDamageEntity answer from the skill
 * instance passed to that call. The field sits on the skill object, while isToggled() belongs to
 * one holder's instance, so holders no longer share one answer.
 * TrnSkillsSection.releaseFlagsPerHolder() switches this on.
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
 * Dark Magic Release. Reads of {@code isDarkMagicReleased} in {@code onDamageEntity} are answered
 * by the holder's own instance toggle state instead of the skill's field.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.DarkMagicReleaseSkill", remap = false)
public abstract class MixinTrnDarkMagicRelease {

    /**
     * Every GETFIELD of the flag within onDamageEntity is routed here. The skill argument is that
     * method's own ManasSkillInstance parameter.
     */
    @ModifyExpressionValue(
            method =
                    "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                            "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                            "Lnet/minecraft/world/damagesource/DamageSource;" +
                            "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "FIELD",
                    target = "Lcom/github/hvnbael/trnightmare/main/intrinsics/" +
                            "DarkMagicReleaseSkill;isDarkMagicReleased:Z",
                    opcode = Opcodes.GETFIELD),
            remap = false
    )
    private boolean tensuraRebalanced$perHolderFlag(boolean flag,
                                                    @Local(argsOnly = true) ManasSkillInstance skill) {
        // With the switch off, the field's value stands.
        if (!TrnSkillsSection.releaseFlagsPerHolder()) return flag;
        return skill.isToggled();
    }
}
