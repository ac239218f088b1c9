package com.chad.tensurabugfixes.serverdefaults;

import com.chad.tensurabugfixes.config.ServerDefaultsConfig;
import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * This registers server lifecycle defaults.
 * It applies the Truly Unique default once for each new world.
 * It samples Lootr's online-time ledger on the server tick.
 */
public final class ServerDefaults {
    private MinecraftServer server;
    private boolean newWorld;

    public void register() {
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, this::started);
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, this::tick);
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, this::stopping);
        // Clearing both fields stops a later server in the same JVM from reusing this one's state.
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> {
            this.server = null;
            this.newWorld = false;
        });
    }

    public static boolean uptimeEnabled() {
        // Lootr is optional, and this requires Lootr to interact with containers.
        return ServerDefaultsConfig.onlineTimeRefresh()
                && ModFixes.enabled("lootr")
                && ModList.get().isLoaded("lootr");
    }

    private void started(ServerStartedEvent event) {
        this.server = event.getServer();
        // A world that has never ticked is treated as new.
        this.newWorld = this.server.overworld().getGameTime() == 0L;
        if (uptimeEnabled()) {
            LootrUptimeData.get(this.server).sample();
        }
    }

    private void tick(ServerTickEvent.Post event) {
        // Ticks from any other server instance are ignored until started has set this one.
        if (event.getServer() != this.server) return;

        // The gamerule is set on the first tick, not in started; newWorld is cleared even when the
        // default is disabled, so it is tried only once.
        if (this.newWorld) {
            // The default is applied to new worlds only.
            // Older worlds and external gamerule changes remain untouched.
            if (ServerDefaultsConfig.applyTrulyUniqueDefault() && ModFixes.enabled("tensura")) {
                this.server.overworld().getGameRules()
                        .getRule(TensuraGameRules.TRULY_UNIQUE)
                        .set(ServerDefaultsConfig.trulyUnique(), this.server);
            }
            this.newWorld = false;
        }
        // This runs every tick, and each sample reads the saved data through the overworld's
        // storage.
        if (uptimeEnabled()) {
            LootrUptimeData.get(this.server).sample();
        }
    }

    private void stopping(ServerStoppingEvent event) {
        // Persist the final monotonic sample before the overworld is unloaded.
        if (uptimeEnabled()) {
            // This samples only, and relies on the normal save after stopping to write the dirty
            // ledger.
            LootrUptimeData.get(event.getServer()).sample();
        }
    }
}
