// Stand-in for Minecraft's ChunkPos, written for this mod's calls: a chunk's x and z packed in one long.
package net.minecraft.world.level;

public final class ChunkPos {
    private ChunkPos() {}

    /** x in the low half, z in the high half. */
    public static long asLong(int x, int z) { return (x & 0xFFFFFFFFL) | ((long) z << 32); }
}
