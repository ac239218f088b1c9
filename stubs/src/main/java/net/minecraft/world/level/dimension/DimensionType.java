// Stand-in for Minecraft's DimensionType, written for this mod's calls: the properties of a dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight, boolean ultraWarm, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(false, true, false, -64, 384);
}
