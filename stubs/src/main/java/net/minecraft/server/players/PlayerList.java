// Stand-in for Minecraft's PlayerList, written for this mod's calls: logs players in and out (posting
// PlayerLoggedInEvent and PlayerLoggedOutEvent), keeps what a logged-out player carries, and respawns players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** The saved player data: persistent data, dimension and position at logout. */
    private final Map<UUID, CompoundTag> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }

    /**
     * Logs a player in: a returning player gets back its saved data and is placed where it logged out
     * (its dimension, if that still exists); a new one at the overworld spawn.
     */
    public ServerPlayer placeNewPlayer(UUID id, String name) {
        CompoundTag data = saved.remove(id);
        ServerLevel level = server.overworld();
        double x = level.getSharedSpawnPos().getX() + 0.5, y = level.getSharedSpawnPos().getY(), z = level.getSharedSpawnPos().getZ() + 0.5;
        if (data != null) {
            ServerLevel back = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(data.getString("dim"))));
            if (back != null) {
                level = back;
                x = data.getDouble("x");
                y = data.getDouble("y");
                z = data.getDouble("z");
            }
        }
        ServerPlayer player = new ServerPlayer(level, id, name);
        if (data != null) {
            player.getPersistentData().merge(data.getCompound("persistent"));
        }
        player.setPos(x, y, z);
        server.getProfileCache().add(id, name);
        players.add(player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: PlayerLoggedOutEvent, then its data is saved and it leaves its level. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        CompoundTag data = new CompoundTag();
        data.put("persistent", player.getPersistentData().copy());
        data.putString("dim", player.level().dimension().location().toString());
        data.putDouble("x", player.getX());
        data.putDouble("y", player.getY());
        data.putDouble("z", player.getZ());
        saved.put(player.getUUID(), data);
        player.disconnect();
        players.remove(player);
        player.serverLevel().removeEntity(player);
    }

    /**
     * Replaces a player with a new entity after death (or a return from the End), as respawning does:
     * the new player takes over the persistent data, and PlayerEvent.Clone is posted.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean wasDeath) {
        ServerLevel level = server.getLevel(old.getRespawnDimension());
        if (level == null) level = server.overworld();
        ServerPlayer player = new ServerPlayer(level, old.getUUID(), old.getScoreboardName());
        // Copies all persistent data; NeoForge carries over only its PlayerPersisted tag.
        player.getPersistentData().merge(old.getPersistentData().copy());
        player.setGameMode(old.gameMode());
        // Always the level's shared spawn, even when the player has a respawn position; Minecraft
        // uses that position while it is still valid.
        player.setPos(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(), level.getSharedSpawnPos().getZ() + 0.5);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, wasDeath));
        players.set(players.indexOf(old), player);
        old.serverLevel().removeEntity(old);
        // No PlayerRespawnEvent follows, unlike NeoForge.
        level.addFreshEntity(player);
        return player;
    }

    public void removeAll() { List.copyOf(players).forEach(this::remove); }
}
