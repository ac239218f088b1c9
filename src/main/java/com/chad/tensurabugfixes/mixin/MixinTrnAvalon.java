package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Avalon's dodge roll in {@code onBeingDamaged}: undodgeable damage never dodges, and the roll
 * is compared against the configured dodge chance the right way round.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.AvalonSkill", remap = false)
public abstract class MixinTrnAvalon {

    /**
     * Shadowed config; the null check below falls back to the raw roll if it is absent.
     */
    @Shadow(remap = false) @Final public static NightmareIntrinsicSkillConfig.Avalon CONFIG;

    /**
     * Undodgeable sources give -1. With the Avalon roll option on, a roll below
     * {@code dodgeChance / 150} gives {@code Float.MAX_VALUE} and any other roll -1.
     */
    @ModifyExpressionValue(
            method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;nextFloat()F"),
            remap = false)
    private float tensuraRebalanced$rightWayRound(float roll, @Local(argsOnly = true) DamageSource source) {
        // -1 is below any chance, so whatever comparison the skill makes with it is decided the
        // same way each time for undodgeable damage.
        if (TrnSkillsSection.dodgeIgnoresKill() && TrnRules.isUndodgeable(source)) return -1F;
        if (!TrnSkillsSection.avalonRoll() || CONFIG == null) return roll;
        // Maps the roll to one of two extremes so the skill's own comparison, whichever way it
        // faces, decides by roll < dodgeChance / 150; e.g. dodgeChance 30 dodges on rolls under
        // 0.2.
        return roll < CONFIG.dodgeChance / 150.0 ? Float.MAX_VALUE : -1F;
    }
}
