package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.compat.NightmarePossession;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels a spectator player's own {@code ServerPlayer.attack} while the trnightmare
 * possession has that player hosting. {@code require = 1} makes a missing target fail at load.
 */
@Mixin(value = ServerPlayer.class, remap = false)
public abstract class MixinPossessionSpectatorCamera {

    /**
     * Cancels at HEAD, so no part of the attack runs while the player is hosting; require = 1
     * fails the load if attack is not found.
     */
    @Inject(method = "attack", at = @At("HEAD"), cancellable = true, require = 1)
    private void tensuraBugFixes$keepPossessionCamera(Entity target, CallbackInfo ci) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        // The spectator check comes first and the mod check before isHosting, so
        // NightmarePossession is only reached when trnightmare is loaded.
        if (self.isSpectator()
                && ModList.get().isLoaded("trnightmare")
                && NightmarePossession.isHosting(self)) ci.cancel();
    }
}
