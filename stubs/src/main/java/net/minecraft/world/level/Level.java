// Stand-in for Minecraft's Level, written for this mod's calls: a dimension holding entities and a clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;
    private final Set<BlockPos> opaqueBlocks = new HashSet<>();
    private final List<SoundEvent> playedSounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = clientSide;
    }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionType dimensionType() { return dimensionType; }

    public long getGameTime() { return gameTime; }

    /** The clock of the day, in ticks (0 sunrise, 6000 noon, 18000 midnight); the host sets it. */
    public long getDayTime() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** The sun's place in the day as a fraction: 0 at noon, 0.5 at midnight. */
    public float getTimeOfDay(float partialTick) {
        // A plain linear fraction, e.g. dayTime 12000 gives 0.25. The game eases the curve through
        // DimensionType and uses a fixed time where the dimension has one.
        double turns = dayTime / 24000.0 - 0.25;
        return (float) (turns - Math.floor(turns));
    }

    /**
     * partialTick is ignored; the game's Level blends the previous and current rain level by it.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }

    public void setRainLevel(float level) { this.rainLevel = Mth.clamp(level, 0.0f, 1.0f); }

    public float getThunderLevel(float partialTick) { return thunderLevel; }

    public void setThunderLevel(float level) { this.thunderLevel = Mth.clamp(level, 0.0f, 1.0f); }

    public boolean isRaining() { return rainLevel > 0.0f; }

    public boolean isThundering() { return thunderLevel > 0.0f; }

    /**
     * How dark the sky is, 0 (bright noon) to 11 (night): the daylight of the time of day, dimmed by a
     * share of 5/16 for rain and another for thunder.
     */
    public int getSkyDarken() {
        double rain = 1.0 - getRainLevel(1.0f) * 5.0f / 16.0;
        double thunder = 1.0 - getThunderLevel(1.0f) * 5.0f / 16.0;
        double daylight = 0.5 + 2.0 * Mth.clamp(Mth.cos(getTimeOfDay(1.0f) * ((float) Math.PI * 2.0f)), -0.25, 0.25);
        return (int) ((1.0 - daylight * rain * thunder) * 11.0);
    }

    /** Day and night follow the sky's darkness; a dimension with a fixed time has neither. */
    public boolean isDay() { return !dimensionType.hasFixedTime() && getSkyDarken() < 4; }

    public boolean isNight() { return !dimensionType.hasFixedTime() && !isDay(); }

    /** Puts a block that light cannot pass; what building a roof does. */
    public void placeOpaqueBlock(BlockPos pos) { opaqueBlocks.add(pos); }

    /** Sky light is 15 under open sky in a dimension with a sky, 0 below an opaque block; no block emits light. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer != LightLayer.SKY || !dimensionType.hasSkyLight()) return 0;
        for (BlockPos block : opaqueBlocks) {
            if (block.getX() == pos.getX() && block.getZ() == pos.getZ() && block.getY() > pos.getY()) return 0;
        }
        return 15;
    }

    /** Plays a sound at a position to everyone near it but {@code except}; the level keeps what it played. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playedSounds.add(sound);
    }

    /** Every sound played in this level, in order. */
    public List<SoundEvent> playedSounds() { return List.copyOf(playedSounds); }

    public int getMinBuildHeight() { return dimensionType.minY(); }

    public int getHeight() { return dimensionType.height(); }

    public abstract GameRules getGameRules();

    public WorldBorder getWorldBorder() { return worldBorder; }

    public MinecraftServer getServer() { return null; }

    public abstract List<? extends Player> players();

    public Player getPlayerByUUID(UUID id) {
        for (Player player : players()) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    /** The entities of a class whose position lies in the box and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Tests only the entity's position point, while the game's Level tests whether the
            // entity's bounding box meets the area.
            if (type.isInstance(entity) && area.contains(entity.position()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public abstract boolean addFreshEntity(Entity entity);

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
