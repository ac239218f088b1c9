/*
 * Wraps the no-gravity switches in the handler's reverse-gravity and zero-second ticks, and in its
 * end-of-ultimate cleanup, so that cleanup only turns gravity back on for beings these ticks made
 * weightless. During the ticks, a being switched from gravity to no-gravity is marked in
 * IstarothGravity under the owner's UUID. During cleanup, each restored being is unmarked, and a
 * TAIL hook then calls releaseAll for that user. With lastSecondGravityFix off, every wrapped call
 * runs as written.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.IstarothSection;
import com.chad.tensurabugfixes.skillfixes.addons.IstarothGravity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Istaroth final second: marks the beings the ULTIMATE makes weightless and, when the timer ends,
 * restores gravity only to the marked ones.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.Istaroth.IstarothUltimate", remap = false)
public abstract class MixinIstarothLastSecond {

    /**
     * Wraps each setNoGravity call in both tick methods; owner is the LivingEntity parameter of
     * the ticking method, so marks are keyed to the owner's UUID.
     */
    @WrapOperation(method = {
        "tickReverseGravityField(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;II)V",
        "tickZeroSecondSequence(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;II)V"
    }, at = @At(value = "INVOKE",
        target = "Lnet/minecraft/world/entity/Entity;setNoGravity(Z)V"), remap = false)
    private static void tensuraRebalanced$markWeightless(Entity entity, boolean noGravity,
                                                         Operation<Void> original,
                                                         @Local(argsOnly = true) LivingEntity owner) {
        // Only a switch to no-gravity is managed; a setNoGravity(false) from the tick passes
        // straight through.
        if (!IstarothSection.lastSecondGravityFix() || !noGravity) {
            original.call(entity, noGravity);
            return;
        }
        // The call is dropped, so a grounded player never loses gravity and is never marked.
        if (entity instanceof Player && IstarothSection.keepPlayersGrounded()) {
            return; // Players stay grounded when configured.
        }
        // Checked before the original call runs: a being that is already weightless stays
        // unmarked, so cleanup does not give it gravity back. On later ticks, the being marked on
        // the first tick is already weightless and is not marked again.
        if (!entity.isNoGravity()) {
            IstarothGravity.mark(entity, owner.getUUID());
        }
        original.call(entity, noGravity);
    }

    /**
     * Filters cleanup's per-entity gravity restores; a call that sets no-gravity to true is never
     * filtered.
     */
    @WrapOperation(method = "cleanupFinalSecondAfterEnd(Lnet/minecraft/server/level/ServerLevel;Ljava/util/UUID;Lnet/minecraft/world/phys/Vec3;DZ)V",
        at = @At(value = "INVOKE",
        target = "Lnet/minecraft/world/entity/Entity;setNoGravity(Z)V"), remap = false)
    private static void tensuraRebalanced$onlyRestoreMarked(Entity entity, boolean noGravity,
                                                            Operation<Void> original) {
        if (!IstarothSection.lastSecondGravityFix() || noGravity) {
            original.call(entity, noGravity);
            return;
        }
        // A marked being is unmarked and then restored. An unmarked being gets gravity back only
        // if shouldUnstickPlayer allows it; otherwise the call is dropped and the being stays
        // weightless.
        if (IstarothGravity.isMarked(entity)) {
            IstarothGravity.unmark(entity);
            original.call(entity, false);
        } else if (IstarothGravity.shouldUnstickPlayer(entity)) {
            // An unmarked player that still needs its gravity back.
            original.call(entity, false);
        }
    }

    /**
     * Projectile calls have their own setNoGravity target, so they need this separate wrapper. It
     * has no player exception, so an unmarked projectile is never restored here.
     */
    @WrapOperation(method = "cleanupFinalSecondAfterEnd(Lnet/minecraft/server/level/ServerLevel;Ljava/util/UUID;Lnet/minecraft/world/phys/Vec3;DZ)V",
        at = @At(value = "INVOKE",
        target = "Lnet/minecraft/world/entity/projectile/Projectile;setNoGravity(Z)V"), remap = false)
    private static void tensuraRebalanced$onlyRestoreMarkedProjectile(Projectile projectile, boolean noGravity,
                                                                      Operation<Void> original) {
        if (!IstarothSection.lastSecondGravityFix() || noGravity) {
            original.call(projectile, noGravity);
            return;
        }
        if (IstarothGravity.isMarked(projectile)) {
            IstarothGravity.unmark(projectile);
            original.call(projectile, false);
        }
    }

    @Inject(method = "cleanupFinalSecondAfterEnd(Lnet/minecraft/server/level/ServerLevel;Ljava/util/UUID;Lnet/minecraft/world/phys/Vec3;DZ)V",
        at = @At("TAIL"), remap = false)
    private static void tensuraRebalanced$restoreLeftBehind(ServerLevel level, UUID userId,
                                                            Vec3 center,
                                                            double radius, boolean explode,
                                                            CallbackInfo callback) {
        // Runs at TAIL, after every wrapped restore in the cleanup has unmarked what it restored;
        // releaseAll gets the server and the user UUID from the cleanup's own arguments.
        if (IstarothSection.lastSecondGravityFix()) {
            IstarothGravity.releaseAll(level.getServer(), userId);
        }
    }
}
