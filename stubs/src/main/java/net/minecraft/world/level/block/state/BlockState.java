// Stand-in for Minecraft's BlockState, written for this mod's calls: a type the mod passes on.
package net.minecraft.world.level.block.state;

public class BlockState {
}
