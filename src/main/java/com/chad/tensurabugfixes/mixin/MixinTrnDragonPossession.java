/*
 * Wraps each `learnSkill` call inside TRNightmare's `DragonPossessionSkill.copyStatsAndSkills` so
 * that, when the config switch is on, a skill is filtered before it reaches the learner. Skills
 * tagged NO_PLUNDERING are dropped, and so are skills that Tensura's possession copy check
 * refuses. `@Pseudo` lets the mixin load even when the target class is absent.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Filters the skills TRNightmare's draconic possession copies over.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.DragonPossessionSkill", remap = false)
public abstract class MixinTrnDragonPossession {

    /**
     * When enabled, a skill tagged NO_PLUNDERING or refused by {@code canCopySkill} against the
     * first entity argument is not learned.
     */
    @WrapOperation(
            method = "copyStatsAndSkills(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            remap = false)
    private static boolean tensuraRebalanced$onlyCopyable(
            final LivingEntity entity, final ManasSkillInstance instance, final int level,
            final Operation<Boolean> operation,
            @Local(argsOnly = true, ordinal = 0) final LivingEntity user) {
        // The tag test comes first and short-circuits `canCopySkill`. `canCopySkill` is checked
        // against `user`, the first LivingEntity parameter of `copyStatsAndSkills`, not against
        // the entity handed to `learnSkill`.
        if (TrnSkillsSection.dragonPossessionPlunderTags()
                && (instance.is(TensuraSkillTags.NO_PLUNDERING)
                || !PossessionSkill.canCopySkill(instance, user, false))) {
            // Returning false reports to the caller that nothing was learned, and the original
            // `learnSkill` is never invoked.
            return false;
        }
        // Otherwise the original call runs with the same arguments.
        return operation.call(entity, instance, level);
    }

}
