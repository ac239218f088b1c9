/*
 * Routes every getSkill call on a skill instance inside Body Double's onPressed and
 * onSubordinateDeath through CloneGuards.skillOf. Unlike the pseudo mixins, it targets
 * BodyDoubleSkill directly, so that class must be present at load.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.tensura.CloneGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.BodyDoubleSkill;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Body Double's two clone handlers read a skill instance's skill
 * through CloneGuards instead of directly.
 */
@Mixin(value = BodyDoubleSkill.class, remap = false)
public abstract class MixinBodyDoubleCloneGuard {

    /**
     * One wrapper serves both method descriptors, and it wraps every matching getSkill call site
     * in each method, not only the first.
     */
    @WrapOperation(
            method = {"onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V"},
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;getSkill()Lio/github/manasmods/manascore/skill/api/ManasSkill;"),
            remap = false)
    private ManasSkill tensuraRebalanced$skillLessClone(ManasSkillInstance skillInstance,
                                                        Operation<ManasSkill> original) {
        // The original operation is handed over, so CloneGuards decides whether to call through to
        // the real getSkill or to return something else.
        return CloneGuards.skillOf(skillInstance, original);
    }
}
