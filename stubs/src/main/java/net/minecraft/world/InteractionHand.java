// Stand-in for Minecraft's InteractionHand, written for this mod's calls: the hand an entity swings (a type here).
package net.minecraft.world;

public enum InteractionHand {
}
