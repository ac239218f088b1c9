// Stand-in for Minecraft's SoundSource, written for this mod's calls: the channel a sound plays on.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
