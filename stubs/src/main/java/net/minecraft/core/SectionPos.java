// Stand-in for Minecraft's SectionPos, written for this mod's calls: 16-block sections of the world.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    /** The section (or chunk) coordinate of a block coordinate. */
    public static int blockToSectionCoord(double coord) { return (int) Math.floor(coord) >> 4; }
}
