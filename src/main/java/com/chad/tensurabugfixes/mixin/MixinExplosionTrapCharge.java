/*
 * Wraps the single isOutOfEnergy check in ExplosionMagic.onRelease. With require = 1 and allow =
 * 1, the mixin fails to apply unless exactly one such call matches. When the single-charge option
 * is on, the check reports that the caster has enough energy, so releasing the trap does no second
 * energy check.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.aspectual.explosion.ExplosionMagic;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Charges the explosion trap only once: the energy check on release is skipped when the option is on.
 */
@Mixin(value = ExplosionMagic.class, remap = false)
public abstract class MixinExplosionTrapCharge {

    /** The single energy check in {@code onRelease}. */
    @WrapOperation(
            method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$trapAlreadyPaid(LivingEntity caster, ManasSkillInstance instance,
                                                      int mode, Operation<Boolean> original) {
        // The option defaults to true when it is unset.
        if (!SkillFixesConfig.get(TensuraCostsSection.EXPLOSION_TRAP_SINGLE_CHARGE, true)) {
            // With the option off, the check runs as normal with the same caster, instance and
            // mode.
            return original.call(caster, instance, mode);
        }
        // A false result means "not out of energy", so onRelease goes on without the check
        // running.
        return false;
    }
}
