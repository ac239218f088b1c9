// Stand-in for Minecraft's ChunkMap, written for this mod's calls: which chunks of a level are loaded and ticked.
package net.minecraft.server.level;

public class ChunkMap {
    private final DistanceManager distanceManager;

    public ChunkMap(ServerLevel level) {
        this.distanceManager = new DistanceManager(level);
    }

    public DistanceManager getDistanceManager() { return distanceManager; }
}
