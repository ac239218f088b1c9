/*
 * Moves Lootr's refresh-all timer onto uptime data. For ticking data whose prefix is the refresh
 * path, with uptime enabled and refresh-all on, the remaining-time query is answered from
 * LootrUptimeData. In that case both the start call and the clear call record the current cycle
 * there instead of running Lootr's own code.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.serverdefaults.LootrUptimeData;
import com.chad.tensurabugfixes.serverdefaults.ServerDefaults;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import noobanidus.mods.lootr.common.api.LootrAPI;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes only refresh-all Lootr refresh cycles uptime-based.
 */
@Pseudo
@Mixin(targets = "noobanidus.mods.lootr.common.api.data.NewTickingData", remap = false)
public abstract class MixinLootrOnlineRefresh {

    /**
     * Read to tell the refresh timer apart from other ticking data that shares this class.
     */
    @Shadow
    @Final
    private String prefix;

    private boolean twom$onlineRefresh() {
        // All three conditions are read on every call, so a change to the config or to Lootr's
        // setting applies at the next call.
        return "lootr/ticking/refresh/".equals(prefix) && ServerDefaults.uptimeEnabled()
            && LootrAPI.shouldRefreshAll();
    }

    @Inject(method = "howLongUntilComplete", at = @At("HEAD"), cancellable = true)
    private void twom$remaining(MinecraftServer server, UUID userId,
                                CallbackInfoReturnable<Long> callback) {
        if (twom$onlineRefresh()) {
            callback.setReturnValue(LootrUptimeData.get(server)
                .remainingTicks(userId, LootrAPI.getRefreshValue()));
        }
    }

    /**
     * The incoming duration is ignored; the cycle length comes from LootrAPI.getRefreshValue
     * instead.
     */
    @Inject(method = "setCompletesIn", at = @At("HEAD"), cancellable = true)
    private void twom$start(MinecraftServer server, UUID userId, long ignoredUnit,
                            CallbackInfo callback) {
        if (twom$onlineRefresh()) {
            LootrUptimeData.get(server).markCurrentCycle(userId, LootrAPI.getRefreshValue());
            callback.cancel();
        }
    }

    @Inject(method = "clearTicking", at = @At("HEAD"), cancellable = true)
    private void twom$refreshed(MinecraftServer server, UUID userId, CallbackInfo callback) {
        // A clear records the cycle again for this user rather than running the original clear.
        if (twom$onlineRefresh()) {
            LootrUptimeData.get(server).markCurrentCycle(userId, LootrAPI.getRefreshValue());
            callback.cancel();
        }
    }
}
