// Stand-in for Minecraft's DoubleTag, written for this mod's calls.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override public byte getId() { return TAG_DOUBLE; }

    @Override public DoubleTag copy() { return this; }
}
