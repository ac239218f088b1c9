// Stand-in for Minecraft's ServerChunkCache, written for this mod's calls: a server level's chunks.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        this.chunkMap = new ChunkMap(level);
    }
}
