package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnDeadCodeSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Sunshine's press cooldown and its per-second passive check in {@code onTick}, each behind its own config flag (see
 * {@link TrnRules} for the tick conversion).
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.SunshineSkill", remap = false)
public abstract class MixinTrnSunshine {

    /** The mode's {@code cooldownTicks} read in {@code onPressed}; ticks become seconds. */
    @ModifyExpressionValue(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "FIELD", target = "Lcom/github/hvnbael/trnightmare/config/ability/skill/NightmareSkillModeTune;cooldownTicks:I", opcode = Opcodes.GETFIELD),
            remap = false)
    private int tensuraRebalanced$ticksAsTicks(int cooldownTicks) {
        // With the flag off, the mode's value is passed through unchanged; the conversion is in
        // TrnRules.ticksToSeconds.
        return TrnUltimatesSection.sunshineCooldownTicks() ? TrnRules.ticksToSeconds(cooldownTicks) : cooldownTicks;
    }

    /** The {@code tickCount} read in {@code onTick} is pinned to 0, so the passive runs on every skill tick. */
    @ModifyExpressionValue(method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/LivingEntity;tickCount:I", opcode = Opcodes.GETFIELD),
            remap = false)
    private int tensuraRebalanced$everySkillTick(int tickCount) {
        // Pinning to 0 makes every modulo-style tick test in onTick pass. The passive then runs on
        // each call instead of once per period.
        return TrnDeadCodeSection.perSecondPassives() ? 0 : tickCount;
    }
}
