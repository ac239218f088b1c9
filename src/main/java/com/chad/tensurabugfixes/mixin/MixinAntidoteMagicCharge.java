/*
 * Replaces Antidote Magic's release with a wrapper that first uses the shadowed
 * canActivateAntidote to predict whether the release would cure the aimed-at entity or the caster.
 * A predicted cure is skipped outright when charge-free spells are on and the caster is out of
 * energy. Otherwise the original release runs, and if a cure was predicted, the spell cooldown is
 * applied through BalanceInterop.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.compat.BalanceInterop;
import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.AntidoteMagic;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Antidote Magic release: canActivateAntidote decides whether the cast would cure. A cure the caster is out of
 * energy for is skipped when charge-free spells are on; a release that cures gets the spell cooldown applied.
 */
@Mixin(value = AntidoteMagic.class, remap = false)
public abstract class MixinAntidoteMagicCharge {

    @Shadow
    @Final
    private static AspectualMagicConfig.Antidote CONFIG;

    @Shadow
    private boolean canActivateAntidote(ManasSkillInstance instance, LivingEntity entity, LivingEntity target) {
        // This body never runs: the mixin binds the shadow to the target's own private method.
        throw new AssertionError("mixin shadow");
    }

    @WrapMethod(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V", remap = false)
    private void tensuraRebalanced$chargeOnCure(ManasSkillInstance instance, LivingEntity entity, int castingTick,
            int castingTime, int range, Operation<Void> original) {
        // Client-side calls and releases before the full casting time go straight to the original,
        // with no cure check and no cooldown.
        if (entity.level().isClientSide() || castingTick < ((Magic) (Object) this).getCastingTime(instance, entity)) {
            original.call(instance, entity, castingTick, castingTime, range);
            return;
        }

        LivingEntity targeting = ObjectSelectionHelper.getTargetingEntity(entity, CONFIG.range, false);
        // When nothing is targeted within CONFIG.range, the caster is checked as their own target.
        LivingEntity target = targeting != null ? targeting : entity;
        boolean healed = canActivateAntidote(instance, entity, target);

        // With charge-free spells on, a cure the caster cannot pay for is skipped.
        if (healed && SkillFixesConfig.get(TensuraCostsSection.CHARGE_FREE_SPELLS, true)
                && EnergyHelper.isOutOfEnergy(entity, instance, range))
            return;

        original.call(instance, entity, castingTick, castingTime, range);
        // healed is computed before the original runs, so the cooldown follows the prediction
        // rather than the state after the cure.
        if (healed)
            BalanceInterop.applySpellCooldown(this, instance, range);
    }
}
