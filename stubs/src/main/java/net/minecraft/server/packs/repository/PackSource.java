// Stand-in for Minecraft's PackSource, written for this mod's calls.
package net.minecraft.server.packs.repository;

public enum PackSource { BUILT_IN }
