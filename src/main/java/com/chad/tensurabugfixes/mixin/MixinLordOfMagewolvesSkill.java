/*
 * Wraps the skill-learning call inside the Magewolves assimilation routine. When the plunder-tag
 * fix is on in the anti-skill config, a tagged instance gets a false result and the real call is
 * skipped. In every other case the real call runs with the same arguments. The config is read
 * again each time the call is reached.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes Lord of Magewolves' {@code assimilation()} respect the {@code NO_PLUNDERING}
 * skill tag: a tagged skill is never learned through it.
 *
 * The target class is optional ({@code @Pseudo}, {@code require = 0}).
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.LordOfMagewolvesSkill",
        remap = false)
public abstract class MixinLordOfMagewolvesSkill {

    /**
     * No ordinal is given, so every learnSkill call in assimilation is wrapped. With require = 0,
     * a missing call site or target class leaves the method as it is instead of failing at load.
     */
    @WrapOperation(
            method = "assimilation(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill"
                            + "(Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            remap = false,
            require = 0
    )
    private boolean tensuraRebalanced$magewolvesRespectsPlunderTags(final LivingEntity livingEntity,
                                                                    final ManasSkillInstance instance,
                                                                    final int level,
                                                                    final Operation<Boolean> operation) {
        // The flag is checked first, so with the fix off the tag is never looked at. The null
        // check keeps is() from being called on no instance; a null instance goes on to the
        // original call.
        if (AntiSkillConfig.plunderTagFix()
                && instance != null
                && instance.is(TensuraSkillTags.NO_PLUNDERING)) {
            // Skills that can't be plundered are not learned.
            return false;
        }

        // Arguments pass through unchanged, so for untagged skills the original result and any
        // side effects are kept.
        return operation.call(livingEntity, instance, level);
    }
}
