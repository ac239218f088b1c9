package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.compat.NightmarePossession;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Refuses the spectator teleport-to-entity packet while the trnightmare possession has the
 * player hosting.
 */
@Mixin(value = ServerGamePacketListenerImpl.class, remap = false)
public abstract class MixinPossessionSpectatorTeleport {

    /**
     * The handler's own player, read when the teleport packet is handled.
     */
    @Shadow
    public ServerPlayer player;

    /**
     * Treats the player as not spectating for this handler while hosting a possession.
     */
    @ModifyExpressionValue(
            method = "handleTeleportToEntityPacket",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;isSpectator()Z"),
            require = 1, allow = 1
    )
    private boolean tensuraBugFixes$refusePossessionTeleport(boolean spectator) {
        // Returning false makes the handler treat the player as not spectating, which refuses the
        // teleport. Without trnightmare, the real spectator flag passes through unchanged.
        return spectator && (!ModList.get().isLoaded("trnightmare")
                || !NightmarePossession.isHosting(player));
    }
}
