// Stand-in for Minecraft's Direction, written for this mod's calls: a type the mod passes on.
package net.minecraft.core;

/**
 * No constants; Minecraft's Direction has six.
 */
public enum Direction {
}
