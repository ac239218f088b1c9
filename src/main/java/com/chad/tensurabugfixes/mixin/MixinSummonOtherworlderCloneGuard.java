/*
 * Routes every getSkill() call made inside SummonOtherworlderMagic's onPressed and onHeld through
 * CloneGuards.skillOf. The wrapper passes on both the instance and the original operation.
 * CloneGuards therefore decides whether the real getSkill runs and which skill those two methods
 * go on to use.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.tensura.CloneGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.summon.SummonOtherworlderMagic;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Routes the {@code getSkill()} reads in {@code onPressed} and {@code onHeld} through {@link CloneGuards}. */
@Mixin(value = SummonOtherworlderMagic.class, remap = false)
public abstract class MixinSummonOtherworlderCloneGuard {

    /**
     * One wrapper covers both method descriptors and every matching getSkill invoke inside them.
     */
    @WrapOperation(method = {
            "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z"},
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;getSkill()Lio/github/manasmods/manascore/skill/api/ManasSkill;"),
            remap = false)
    private ManasSkill tensuraRebalanced$skillLessClone(final ManasSkillInstance instance,
                                                        final Operation<ManasSkill> original) {
        // Whatever CloneGuards returns is what the wrapped method sees in place of the original
        // getSkill result.
        return CloneGuards.skillOf(instance, original);
    }
}
