// Stand-in for Minecraft's ServerPlayer, written for this mod's calls: a connected player on the server.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final DamageSources damageSources = new DamageSources();
    private boolean disconnected;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;

    public ServerPlayer(ServerLevel level, UUID id, String name) {
        super(level, id, name);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public boolean hasDisconnected() { return disconnected; }

    public void disconnect() { disconnected = true; }

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    /** The bed or anchor position, or null when the player has none. */
    public BlockPos getRespawnPosition() { return respawnPosition; }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos position) {
        this.respawnDimension = dimension;
        this.respawnPosition = position;
    }

    public DamageSources damageSources() { return damageSources; }

    /** A move into another dimension posts PlayerChangedDimensionEvent, as the game does. */
    @Override public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ResourceKey<Level> from = level().dimension();
        super.teleportTo(target, x, y, z, yRot, xRot);
        if (from != target.dimension()) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, target.dimension()));
        }
    }
}
