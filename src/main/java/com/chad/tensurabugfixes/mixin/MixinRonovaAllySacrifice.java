package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.RonovaSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <b>Ronova — own-creatures-only sacrifice.</b>
 * Limits MoreSkills' {@code RonovaDeathHandler.canSacrifice} to living, non-player, non-boss
 * targets whose owner chain contains the caster. Gated on {@code RonovaSection.sacrificeOwnOnly()}.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.ronova.RonovaDeathHandler", remap = false)
public abstract class MixinRonovaAllySacrifice {

    /**
     * Cancelling at HEAD replaces the original check whenever the setting is on; the original body
     * then never runs.
     */
    @Inject(method = "canSacrifice(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ownCreaturesOnly(LivingEntity caster, LivingEntity target,
                                                           CallbackInfoReturnable<Boolean> cir) {
        if (!RonovaSection.sacrificeOwnOnly()) return;
        // Null, self, player and dead targets are all refused before the owner chain is walked.
        if (caster == null || target == null || target == caster || target instanceof Player || !target.isAlive()) {
            cir.setReturnValue(false);
            return;
        }
        // Bosses are never sacrificeable.
        if (target.getType().is(Tags.EntityTypes.BOSSES)) {
            cir.setReturnValue(false);
            return;
        }
        // Only targets owned (directly or through their owner chain) by the caster.
        cir.setReturnValue(ProtectedTargets.ownerChain(target).contains(caster.getUUID()));
    }
}
