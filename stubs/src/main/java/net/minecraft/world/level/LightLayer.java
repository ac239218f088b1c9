// Stand-in for Minecraft's LightLayer, written for this mod's calls: light from the sky or from blocks.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
