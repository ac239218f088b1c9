// Stand-in for Minecraft's ChatFormatting, written for this mod's calls.
package net.minecraft;

public enum ChatFormatting { RED, GOLD, GRAY, AQUA }
