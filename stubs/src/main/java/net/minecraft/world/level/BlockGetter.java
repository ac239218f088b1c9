// Stand-in for Minecraft's BlockGetter, written for this mod's calls: a type the mod passes on.
package net.minecraft.world.level;

public interface BlockGetter {
}
