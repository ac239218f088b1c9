// Stand-in for Minecraft's Mth, written for this mod's calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * Math.clamp throws when min exceeds max; Minecraft's clamp returns a value instead.
     */
    public static float clamp(float value, float min, float max) { return Math.clamp(value, min, max); }

    public static double clamp(double value, double min, double max) { return Math.clamp(value, min, max); }

    public static float cos(float radians) { return (float) Math.cos(radians); }
}
