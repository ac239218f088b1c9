/*
 * Rewrites the cooldown that six skill classes pass to SkillInstanceCompat.setCooldownForInstance
 * from their onPressed method. The same wrap is woven into each listed target. It takes the
 * instance and tick count the target computed and hands both on to the real call, changing only
 * the number. Each skill's own press logic and the cooldown setter itself are left as they were.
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
 * The {@code tick -> second} conversion on the press cooldowns of these skills - see {@link TrnRules}.
 */
@Pseudo
@Mixin(targets = {
        "com.github.hvnbael.trnightmare.main.intrinsics.SaintChiRelease",
        "com.github.hvnbael.trnightmare.main.intrinsics.HellblazeSkill",
        "com.github.hvnbael.trnightmare.main.intrinsics.GiantDanceSkill",
        "com.github.hvnbael.trnightmare.main.intrinsics.HeavyMetalSkill",
        "com.github.hvnbael.trnightmare.main.intrinsics.AssaultModeSkill",
        "com.github.hvnbael.trnightmare.main.intrinsics.MagicRegeneration"
}, remap = false)
public abstract class MixinTrnTickCooldowns {

    // The cooldown written on press comes in ticks; with the fix on it is converted to seconds.
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE", target = "Lcom/github/hvnbael/trnightmare/compat/tensura/SkillInstanceCompat;setCooldownForInstance(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V"),
            remap = false)
    private void tensuraRebalanced$ticksAsTicks(ManasSkillInstance inst, int ticks, Operation<Void> original) {
        // The config flag is read on every press rather than cached, so a change to
        // lowTickCooldowns applies from the next press. With the flag off, the tick value reaches
        // the original setter unchanged. The instance argument is always passed through as given.
        original.call(inst, TrnSkillsSection.lowTickCooldowns() ? TrnRules.ticksToSeconds(ticks) : ticks);
    }
}
