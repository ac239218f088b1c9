/*
 * Converts the regen-lock duration that Dragon Factor Haki sets in a lambda of onDamageEntity.
 * When TrnSkillsSection.lowTickCooldowns() is on, the value is passed through
 * TrnRules.ticksToSeconds before setCooldownForInstance.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The regen interruption lock. Its duration is given in ticks and converted to seconds when enabled.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.DragonFactorHakiSkill", remap = false)
public abstract class MixinTrnDfhRegenLock {

    /**
     * The target is the lambda body inside onDamageEntity, named by its descriptor with the
     * DragonFactorHaki config and the instance. The handler is static to match that static target.
     */
    @WrapOperation(
            method = "lambda$onDamageEntity$0(" +
                    "Lcom/github/hvnbael/trnightmare/config/ability/skill/" +
                    "NightmareIntrinsicSkillConfig$DragonFactorHaki;" +
                    "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/compat/tensura/" +
                            "SkillInstanceCompat;setCooldownForInstance(" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V"),
            remap = false
    )
    private static void tensuraRebalanced$lockTicksAsTicks(ManasSkillInstance instance, int ticks,
                                                           Operation<Void> original) {
        // This uses lowTickCooldowns, a different switch from Dark Chi's. When it is off, the tick
        // count is passed unchanged.
        original.call(instance, TrnSkillsSection.lowTickCooldowns() ? TrnRules.ticksToSeconds(ticks) : ticks);
    }
}
