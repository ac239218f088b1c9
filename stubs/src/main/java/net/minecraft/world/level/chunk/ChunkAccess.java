// Stand-in for Minecraft's ChunkAccess, written for this mod's calls: only a mixin target here (a chunk's build
// heights).
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
