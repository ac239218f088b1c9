// Stand-in for Minecraft's GameType (a player's game mode), written for this mod's calls.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
