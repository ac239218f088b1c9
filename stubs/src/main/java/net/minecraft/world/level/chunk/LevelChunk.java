// Stand-in for Minecraft's LevelChunk, written for this mod's calls: a chunk loaded in a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level) {
        this.level = level;
    }

    public Level getLevel() { return level; }
}
