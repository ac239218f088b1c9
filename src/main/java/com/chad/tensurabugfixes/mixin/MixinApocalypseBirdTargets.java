/*
 * Adds three checks to Apocalypse Bird. Each applies only when the birdProtectedTargets toggle is
 * on, and each defers to ProtectedTargets.isProtected. The Dominion damage handler is cancelled at
 * its head when a player hits a protected target other than themselves. The sentence lookup
 * returns null instead of a protected target. The strikeBack reflection is cancelled when the
 * attacker is protected from the owner.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Apocalypse Bird: the Dominion damage hook, the "sentence" targeting and the
 *  "strikeBack" reflection all leave protected targets alone. */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.ApocalypseBirdSkill", remap = false)
public abstract class MixinApocalypseBirdTargets {

    /** Skips the Dominion handler when a player hits a target protected from them. */
    @Inject(method = "onDominion", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$guiltDamage(LivingIncomingDamageEvent event, CallbackInfo callback) {
        // Sources whose causing entity is not a server player, and self-damage, reach the handler
        // unchanged. Cancelling skips only the handler body; the damage event itself is not
        // cancelled here.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker
                && attacker != event.getEntity()
                && AscensionMiscSection.birdProtectedTargets()
                && ProtectedTargets.isProtected(attacker, event.getEntity()))
            callback.cancel();
    }

    /** "sentence" finds no protected target. */
    @WrapOperation(method = "sentence",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraBugFixes$sentence(LivingEntity user, double range, boolean canHitPlayers,
                                                 Operation<LivingEntity> getTargetingEntity) {
        // Same pattern as elsewhere: the lookup always runs, and only a non-null protected target
        // is replaced with null, so the skill sees no target.
        LivingEntity target = getTargetingEntity.call(user, range, canHitPlayers);
        if (target != null && AscensionMiscSection.birdProtectedTargets()
                && ProtectedTargets.isProtected(user, target))
            return null;
        return target;
    }

    /** No reflection onto a protected attacker. */
    @Inject(method = "strikeBack", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$reflection(ServerPlayer owner, LivingEntity attacker,
                                                   DamageSource source, float amount,
                                                   CallbackInfo callback) {
        // Protection is checked from the owner's side, asking whether the attacker is protected
        // from the owner. The acting party comes first, as in the other two hooks.
        if (AscensionMiscSection.birdProtectedTargets() && ProtectedTargets.isProtected(owner, attacker))
            callback.cancel();
    }
}
