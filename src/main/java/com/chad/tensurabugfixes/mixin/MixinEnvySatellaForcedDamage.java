/*
 * Narrows two methods of the Witch of Envy skill. The result of validEnemy is ANDed with a
 * protection test, so it can only turn true into false. forceMixedDamage is cancelled at its start
 * when the guard switch is on and AddonOwnership reports the damage as blocked. Each change is
 * turned on by its own SatellaForcedDamageSection switch.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.SatellaForcedDamageSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonOwnership;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the Witch of Envy skill's enemy check and forced damage away from protected targets.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.ultimate.WitchOfEnvySatellaSkill",
        remap = false)
public abstract class MixinEnvySatellaForcedDamage {

    @ModifyReturnValue(method = "validEnemy(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"), remap = false)
    private static boolean tensuraRebalanced$skipProtected(boolean original,
                                                            LivingEntity caster, LivingEntity target) {
        // For example, with the filter on and protectedThisTick true for this caster and target,
        // the result is true && false, which is false. With the filter off, the original result
        // passes through.
        return original && (!SatellaForcedDamageSection.targetFilter()
                || !AddonOwnership.protectedThisTick(caster, target));
    }

    /**
     * Cancelling at HEAD skips the whole method body, so none of its effects on the target happen,
     * not just the damage.
     */
    @Inject(method = "forceMixedDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;FF)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$guardForcedDamage(ManasSkillInstance instance,
                                                      LivingEntity caster, LivingEntity target,
                                                      DamageSource source, float baseDamage,
                                                      float maxHealthDamage, CallbackInfo ci) {
        // Both the guard switch and AddonOwnership's verdict must hold. If either one is false,
        // forced damage goes ahead unchanged.
        if (SatellaForcedDamageSection.forcedDamageGuard()
                && AddonOwnership.forcedDamageBlocked(caster, target)) {
            ci.cancel();
        }
    }
}
