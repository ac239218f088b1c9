/*
 * Every getSkill call inside MirageMagic.onHeld goes to CloneGuards.skillOf, which receives both
 * the instance and the original operation, and its result is used in place of the skill.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.tensura.CloneGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.aspectual.illusion.MirageMagic;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes the skill lookups in Mirage's {@code onHeld} through
 * {@link CloneGuards} so clones without a skill are handled.
 */
@Mixin(value = MirageMagic.class, remap = false)
public abstract class MixinMirageCloneGuard {
    /**
     * The full descriptor picks the onHeld overload that returns boolean. Every getSkill call
     * inside it is wrapped, not just the first.
     */
    @WrapOperation(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;getSkill()Lio/github/manasmods/manascore/skill/api/ManasSkill;"),
            remap = false)
    private ManasSkill tensuraRebalanced$skillLessClone(ManasSkillInstance instance, Operation<ManasSkill> original) {
        // The original operation is passed along so CloneGuards can call the real getSkill itself;
        // whatever it returns replaces the skill in onHeld.
        return CloneGuards.skillOf(instance, original);
    }
}
