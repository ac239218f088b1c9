/*
 * Filters what Devour can teach in onRelease by wrapping its learnSkill call. The call is refused
 * when the skill instance taken from the target carries TensuraSkillTags.NO_PLUNDERING, or when
 * PossessionSkill.canCopySkill rejects it for that target. The checks run only when
 * TrnMagicSection.devourPlunderTags() is on and a source instance is present.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Devour. A skill taken from the target is only learned when it is not tagged against plundering
 * and can be copied from that target.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.magic.blood.DevourMagic", remap = false)
public abstract class MixinTrnDevour {

    /**
     * ordinal = 1 picks the second LivingEntity local and the second ManasSkillInstance local of
     * onRelease. They are read here as the target and the instance taken from it.
     */
    @WrapOperation(
            method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/compat/tensura/LegacySkillHelper;" +
                            "learnSkill(Lnet/minecraft/world/entity/LivingEntity;" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
            remap = false
    )
    private boolean tensuraRebalanced$onlyPlunderable(LivingEntity owner, ManasSkill skill,
                                                      Operation<Boolean> original,
                                                      @Local(ordinal = 1) LivingEntity target,
                                                      @Local(ordinal = 1) ManasSkillInstance sourceInstance) {
        // A null source instance skips both checks and lets learnSkill run.
        if (TrnMagicSection.devourPlunderTags() && sourceInstance != null) {
            if (sourceInstance.is(TensuraSkillTags.NO_PLUNDERING)             // protected from plundering
                    || !PossessionSkill.canCopySkill(sourceInstance, target, false)) { // not copyable
                // onRelease receives false as the learnSkill result, and the original learnSkill
                // is not called.
                return false;                                           // nothing transfers
            }
        }
        // When allowed or unchecked, learnSkill runs with the original owner and skill.
        return original.call(owner, skill);
    }
}
