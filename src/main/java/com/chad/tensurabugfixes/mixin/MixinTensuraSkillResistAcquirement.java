/*
 * Changes the acquirement mastery that TensuraSkill reports for resistance skills when the
 * progression option is on, returning the learning-point requirement as a negative number. Other
 * skills, or the option off, keep the original value.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.ProgressionConfig;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Resistances report their learning-point requirement as a negative
 * {@code TensuraSkill.getAcquirementMastery} so they keep their damage-driven bar. */
@Mixin(value = TensuraSkill.class, remap = false)
public abstract class MixinTensuraSkillResistAcquirement {
    @ModifyReturnValue(method = "getAcquirementMastery", at = @At("RETURN"), require = 1)
    private int tensuraRebalanced$resistancesKeepTheirDamageBar(
            int original,
            LivingEntity owner) {
        if (!((Object) this instanceof ResistSkill skill)
                || !ProgressionConfig.resistancesKeepDamageBar()) return original;
        int learningPoints = skill.getLearningPointRequirement();
        // A requirement of 40 becomes -40, while a requirement of zero or less keeps the original
        // mastery.
        return learningPoints <= 0 ? original : -learningPoints;
    }
}
