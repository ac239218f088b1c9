// Stand-in for Minecraft's ServerLevel, written for this mod's calls: a server dimension that posts
// EntityJoinLevelEvent and EntityLeaveLevelEvent as entities come and go.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public GameRules getGameRules() { return server.getGameRules(); }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public BlockPos getSharedSpawnPos() { return sharedSpawnPos; }

    public void setDefaultSpawnPos(BlockPos pos) { this.sharedSpawnPos = pos; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(id)) return entity;
        }
        return null;
    }

    /** The level's entities of a type that pass the filter. */
    public <T extends Entity> List<? extends T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type != null && entity.getType() == type) {
                T typed = type.entityClass().cast(entity);
                if (filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    /** Adds the entity unless a listener cancels its EntityJoinLevelEvent. */
    @Override public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** Adds entities read from a chunk's saved data, as chunk loading does: they join as loaded from disk. */
    public void addLegacyChunkEntities(Stream<Entity> loaded) {
        loaded.forEach(entity -> {
            if (!entities.contains(entity)
                    && !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, true)).isCanceled()) {
                entities.add(entity);
            }
        });
    }

    /** Takes the entity out and posts EntityLeaveLevelEvent; what Entity.remove and a level change call. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** One game tick: the clock and every entity advance, each after its EntityTickEvent.Pre. */
    public void tick() {
        gameTime++;
        // Every entity ticks here whatever its chunk, even after a cancelled EntityTickEvent.Pre,
        // and no EntityTickEvent.Post follows, unlike the game with NeoForge.
        List.copyOf(entities).forEach(entity -> {
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
            entity.tick();
        });
    }
}
