/*
 * Wraps each applyEndOfWorldDamage call made from TemptationSessionHelper.collapseDimension. Each
 * call is checked on its own, with its victim and caster. When the end-of-world filter is on and
 * ProtectedTargets reports the victim as protected from that caster, that call is dropped. Every
 * other call runs with its arguments untouched.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnightmareAoeSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips {@code applyEndOfWorldDamage} in {@code TemptationSessionHelper.collapseDimension} for victims that
 * {@link ProtectedTargets} protects from the caster, while
 * {@link TrnightmareAoeSection#endOfWorldFilter()} is on.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.temptation.TemptationSessionHelper", remap = false)
public abstract class MixinTemptationEndOfWorld {

    /**
     * The handler's parameters mirror applyEndOfWorldDamage's own (victim, caster, and three
     * floats), followed by the Operation that performs the real call.
     */
    @WrapOperation(
            method = "collapseDimension(Lnet/minecraft/server/level/ServerPlayer;FFF)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/main/temptation/"
                            + "TemptationSessionHelper;applyEndOfWorldDamage("
                            + "Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lnet/minecraft/world/entity/LivingEntity;FFF)V"),
                remap = false)
    private static void tensuraRebalanced$skipProtected(LivingEntity victim, LivingEntity caster,
            float halfDamage, float resistTime, float killTime, final Operation<Void> original) {
        // The config switch is checked first, so ProtectedTargets is never consulted while the
        // filter is off.
        if (TrnightmareAoeSection.endOfWorldFilter()
                && ProtectedTargets.isProtected(victim, caster)) {
            // Returning here drops only this one damage call; other victims of the same collapse
            // still go through their own check.
            return;
        }
        // Victim, caster and all three float values pass through exactly as collapseDimension
        // supplied them.
        original.call(victim, caster, halfDamage, resistTime, killTime);
    }
}
