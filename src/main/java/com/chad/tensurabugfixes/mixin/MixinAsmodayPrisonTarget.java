/*
 * Filters the crosshair lookup made in the Prison Realm's onHeld method, so a protected entity
 * cannot be picked as prisoner. The lookup itself runs unchanged and its result passes through,
 * except when the config toggle is on and ProtectedTargets reports the target as protected from
 * the caster. In that case onHeld receives null.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AsmodaySection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * {@link AsmodaySection#prisonProtectedTargets} - the Prison Realm picks its prisoner from the caster's
 * crosshair without a protection check; a protected target is treated as no target.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.asmoday.AsmodayPrisonRealm", remap = false)
public abstract class MixinAsmodayPrisonTarget {

    /**
     * self is the caster whose crosshair is searched. It is the first argument to isProtected, so
     * the check asks whether the target is protected from the caster.
     */
    @WrapOperation(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;"
                             + "getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)"
                             + "Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$noProtectedPrisoner(
            LivingEntity self, double range, boolean canHitPlayers, Operation<LivingEntity> original) {
        // Range and the player-hit flag are handed through untouched; this wrap only decides what
        // is done with the result.
        LivingEntity target = original.call(self, range, canHitPlayers);
        // The null test comes first, so an empty lookup never reaches the config read or
        // isProtected.
        if (target != null && AsmodaySection.prisonProtectedTargets()
                && ProtectedTargets.isProtected(self, target)) {
            // Null means "no target".
            return null;
        }
        // An unprotected target comes back unchanged, and so does every target while the toggle is
        // off.
        return target;
    }
}
