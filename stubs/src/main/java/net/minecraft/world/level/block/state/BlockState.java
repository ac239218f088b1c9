// Stand-in for Minecraft's BlockState, written for this mod's calls: only its type is named.
package net.minecraft.world.level.block.state;

public class BlockState {
}
