/*
 * Changes the value returned by getAcquirementMastery on GluttonySkill and GodlyCraftsmanSkill. A
 * negative value becomes 0 only when the base learning point requirement is 0.
 */
package com.chad.tensurabugfixes.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.unique.GluttonySkill;
import io.github.manasmods.tensura.ability.skill.unique.GodlyCraftsmanSkill;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When {@code Learning.learningPointRequirement} is {@code 0}, a negative
 * acquirement mastery from these skills is reported as {@code 0}.
 */
@Mixin(value = {GluttonySkill.class, GodlyCraftsmanSkill.class}, remap = false)
public abstract class MixinNativeUniqueLearningMastery {
    // require = 1 makes the mixin fail to apply unless it hooks a getAcquirementMastery return.
    @ModifyReturnValue(method = "getAcquirementMastery", at = @At("RETURN"), require = 1)
    private int tensuraBugFixes$honorDisabledLearning(int original) {
        boolean disabled = TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement == 0;
        // With a requirement of 0, -50 becomes 0; with a requirement of 10, -50 stays -50; a value
        // of 30 is kept either way.
        return disabled && original < 0 ? 0 : original;
    }
}
