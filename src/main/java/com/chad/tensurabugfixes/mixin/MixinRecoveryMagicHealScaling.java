package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalDoubleRef;

import io.github.manasmods.tensura.ability.magic.aspectual.recovery.FullRecoveryMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.HealingMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.RecoveryMagic;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * <b>Scale partial healing.</b>
 * Heal Magic ({@code HealingMagic}/{@code RecoveryMagic}/{@code FullRecoveryMagic}) calls
 * {@code LivingEntity.heal} in {@code onRelease} even when the magicule cost was only partly paid.
 *
 * <p>We capture the magicule shortfall returned by {@code isOutOfMagiculeConsuming} together with
 * its cost, then scale the following {@code heal} call:
 * {@code scaled = (amount + f) * (1 - f)} with {@code f = min(1, lacked / cost)}. A fully paid
 * cost leaves the heal unchanged; nothing paid gives no heal.
 * Gated on {@code TensuraCostsSection.HEALING_SCALES}.
 */
@Mixin(value = {HealingMagic.class, RecoveryMagic.class, FullRecoveryMagic.class}, remap = false)
public abstract class MixinRecoveryMagicHealScaling {

    /** Capture the shortfall returned by isOutOfMagiculeConsuming and its cost (used by the next hook). */
    @WrapOperation(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfMagiculeConsuming"
                            + "(Lnet/minecraft/world/entity/LivingEntity;D)D"),
            require = 2, allow = 2, remap = false)
    private double tensuraRebalanced$rememberShortfall(LivingEntity target, double cost, Operation<Double> original,
                                                       @Share("tensuraRebalanced$lacked") LocalDoubleRef lacked,
                                                       @Share("tensuraRebalanced$cost") LocalDoubleRef costRef) {
        // require and allow of 2 mean exactly two consume calls in onRelease are wrapped; each one
        // overwrites the shared values, so the heal that follows sees the latest consume.
        double result = original.call(target, cost);
        lacked.set(result);
        costRef.set(cost);
        return result;
    }

    /** Scale the heal by the unpaid fraction of the last consume (no-op when fully paid). */
    @WrapOperation(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;heal(F)V"),
            require = 2, allow = 2, remap = false)
    private void tensuraRebalanced$scaleHeal(LivingEntity target, float amount, Operation<Void> original,
                                             @Share("tensuraRebalanced$lacked") LocalDoubleRef lacked,
                                             @Share("tensuraRebalanced$cost") LocalDoubleRef costRef) {
        // Both shares start at 0 when no consume ran before this heal, which fails the checks
        // below and leaves the heal unchanged.
        double lackedAmount = lacked.get();
        double cost = costRef.get();
        if (lackedAmount > 0.0D && cost > 0.0D && SkillFixesConfig.get(TensuraCostsSection.HEALING_SCALES, true)) {
            // Worked example: cost 100, lacked 25 gives f 0.25, so a heal of 8 becomes (8 + 0.25)
            // * 0.75 = 6.1875. With lacked of at least cost, f is 1 and the heal is 0.
            double unpaidFraction = Math.min(1.0D, lackedAmount / cost);
            // The max with 0 keeps the heal from going negative.
            amount = (float) Math.max(0.0D, (amount + unpaidFraction) * (1.0D - unpaidFraction));
        }
        original.call(target, amount);
    }
}
