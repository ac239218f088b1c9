/*
 * Wraps the teleport inside the prison manager's seal method so the sealed player's position can
 * be stored before they are moved. When the config toggle is on, AsmodayPrisonRelease records the
 * return point. The teleport then runs with its original arguments whether the toggle is on or
 * off.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AsmodaySection;
import com.chad.tensurabugfixes.skillfixes.addons.AsmodayPrisonRelease;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * {@link AsmodaySection#prisonRestartRelease} - before {@code seal} teleports the sealed player into the
 * prison, the point they were taken from is recorded so that {@link AsmodayPrisonRelease} can send them back.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.asmoday.AsmodayPrisonRealmManager", remap = false)
public abstract class MixinAsmodayPrison {

    /**
     * Matches the ServerPlayer teleportTo call inside seal. The player is the receiver of that
     * call, the one being moved, while the level, coordinates and angles describe the destination
     * inside the prison.
     */
    @WrapOperation(
            method = "seal(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/server/level/ServerPlayer;Z)Z",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/server/level/ServerPlayer;"
                             + "teleportTo(Lnet/minecraft/server/level/ServerLevel;DDDFF)V"),
            remap = false)
    private static void tensuraRebalanced$rememberWhereTheTargetWas(
            ServerPlayer player, ServerLevel level, double x, double y, double z, float yaw, float pitch,
            Operation<Void> original) {
        // This has to happen before the original call: once the teleport has run, the player's
        // position is inside the prison, and recording it then would store the wrong point.
        if (AsmodaySection.prisonRestartRelease()) AsmodayPrisonRelease.rememberReturnPoint(player);
        // The wrap always delegates, so sealing never loses its teleport.
        original.call(player, level, x, y, z, yaw, pitch);
    }
}
