// Stand-in for Minecraft's MinecraftServer, written for this mod's calls: levels, players and the tick loop.
// start/tickServer/stop post the lifecycle and tick events that NeoForge posts around them.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final GameRules gameRules = new GameRules();
    private int tickCount;
    private boolean pvp = true;

    /** A server with an overworld. */
    public MinecraftServer() {
        createLevel(Level.OVERWORLD, DimensionType.OVERWORLD);
    }

    public ServerLevel createLevel(ResourceKey<Level> dimension, DimensionType type) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key, type));
    }

    public void removeLevel(ResourceKey<Level> dimension) { levels.remove(dimension); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public PlayerList getPlayerList() { return playerList; }

    public GameProfileCache getProfileCache() { return profileCache; }

    public GameRules getGameRules() { return gameRules; }

    public int getTickCount() { return tickCount; }

    public boolean isPvpAllowed() { return pvp; }

    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }

    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One server tick: every level ticks, then ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        List.copyOf(levels.values()).forEach(ServerLevel::tick);
        // Only ServerTickEvent.Post is posted here, while NeoForge also posts ServerTickEvent.Pre
        // before the levels tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** ServerStoppingEvent, every player logged out, the worlds saved, then ServerStoppedEvent. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        levels.values().forEach(level -> level.getDataStorage().save());
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
