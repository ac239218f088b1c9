/*
 * Moves Water Ki Release's damage boost from the damage-taken hook to the damage-dealt hook while
 * TrnSkillsSection.kiReleaseAttackerSide() is on. The injector cancels onTakenDamage at its head.
 * onDamageEntity, merged into WaterKiReleaseSkill, hands the outgoing amount to
 * KiRelease.boostOutgoing together with the shadowed tuning from er() and two flags read from the
 * damage source. Both hooks read the same flag, so with it off only the original victim-side path
 * runs.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.KiRelease;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig;
import com.github.hvnbael.trnightmare.main.intrinsics.axolotl.WaterKiReleaseSkill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Moves the Water Ki Release boost to the attacker's side when enabled: the defence-side
 * onTakenDamage is cancelled and onDamageEntity boosts the outgoing hit instead.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.axolotl.WaterKiReleaseSkill", remap = false)
public abstract class MixinTrnWaterKiRelease {

    /**
     * Shadow of the skill's private static tuning getter; once the mixin is applied, calls here
     * run the target's own er().
     */
    @Shadow(remap = false)
    private static NightmareIntrinsicSkillConfig.ElementalReleaseTune er() {
        // Placeholder body needed to compile; the shadowed method takes its place, so this never
        // runs.
        throw new AssertionError();
    }

    /**
     * Injected at HEAD with cancellable = true, so setting a return value ends onTakenDamage
     * before any of its own code runs.
     */
    @Inject(
            method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$notOnTheVictim(
            ManasSkillInstance instance, LivingEntity owner, DamageSource source,
            Changeable<Float> damageAmount, CallbackInfoReturnable<Boolean> cir) {
        if (TrnSkillsSection.kiReleaseAttackerSide()) cir.setReturnValue(true);   // skip the victim-side handling
    }

    @SuppressWarnings("unused")
    public boolean onDamageEntity(
            ManasSkillInstance ms, LivingEntity owner, LivingEntity target, DamageSource source,
            Changeable<Float> outgoingAmount) {
        if (TrnSkillsSection.kiReleaseAttackerSide()) {
            KiRelease.boostOutgoing(ms, owner, outgoingAmount, er(),
                    TensuraDamageHelper.isWaterDamage(source),
                    WaterKiReleaseSkill.isBattlewillDamage(source, owner));
        }
        // Returns true whether or not the boost ran, so the config flag decides only the boost and
        // not the result.
        return true;
    }
}
