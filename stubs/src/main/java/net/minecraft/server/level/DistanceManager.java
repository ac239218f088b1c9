// Stand-in for Minecraft's DistanceManager, written for this mod's calls: a chunk ticks its entities while a
// player of the level is within the simulation distance of it.
package net.minecraft.server.level;

import net.minecraft.core.SectionPos;

public class DistanceManager {
    private final ServerLevel level;
    private int simulationDistance;

    public DistanceManager(ServerLevel level) {
        this.level = level;
    }

    /** Chunks around each player that tick; 0 ticks only the player's own chunk. */
    public void setSimulationDistance(int chunks) { this.simulationDistance = chunks; }

    /** Whether the chunk (as {@code ChunkPos.asLong} packs it) is within the simulation distance of a player. */
    public boolean inEntityTickingRange(long chunkPos) {
        int x = (int) chunkPos;
        int z = (int) (chunkPos >> 32);
        for (ServerPlayer player : level.players()) {
            if (Math.abs(SectionPos.blockToSectionCoord(player.getX()) - x) <= simulationDistance
                    && Math.abs(SectionPos.blockToSectionCoord(player.getZ()) - z) <= simulationDistance) return true;
        }
        return false;
    }
}
