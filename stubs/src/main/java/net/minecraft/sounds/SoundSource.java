// Stand-in for Minecraft's SoundSource, written for this mod's calls: the sound categories with a volume slider.
package net.minecraft.sounds;

public enum SoundSource { MUSIC, PLAYERS, NEUTRAL }
