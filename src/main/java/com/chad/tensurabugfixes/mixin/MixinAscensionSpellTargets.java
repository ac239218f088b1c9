/*
 * Wraps the crosshair lookup made in the onRelease method of two addon spells, so the spell only
 * receives an entity that passes the protection check. The original lookup always runs first. When
 * the config toggle is on and ProtectedTargets reports the result as protected from the caster,
 * null goes back to the spell in its place.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * {@link AscensionMiscSection#respectDamageCancellation} - Blood Magic and Disintegration Magic pick their
 * target from the caster's crosshair without a protection check; a protected target is treated as no target.
 */
@Pseudo
@Mixin(targets = {"com.simplygray.tensuraaddon.magic.BloodMagic",
        "com.simplygray.tensuraaddon.magic.DisintegrationMagic"},
        remap = false)
public abstract class MixinAscensionSpellTargets {

    // Range and canHitPlayers reach the original lookup unchanged, so only the use of its result
    // differs from the unwrapped code.
    @WrapOperation(method = "onRelease", at = @At(value = "INVOKE",
            target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity"
                    + "(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraBugFixes$target(LivingEntity entity, double range, boolean canHitPlayers,
            Operation<LivingEntity> original) {
        LivingEntity target = original.call(entity, range, canHitPlayers);
        // A null result is returned as it is, without reading the config or calling isProtected.
        // The check runs only when there is a target and the toggle is on, and a protected target
        // becomes null.
        return target != null && AscensionMiscSection.respectDamageCancellation()
                && ProtectedTargets.isProtected(entity, target) ? null : target;
    }
}
