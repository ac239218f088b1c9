// Stand-in for Minecraft's Npc, written for this mod's calls: the marker of villagers and other NPCs.
package net.minecraft.world.entity.npc;

public interface Npc {
}
