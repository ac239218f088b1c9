// Stand-in for Minecraft's Container, written for this mod's calls: only its type is named.
package net.minecraft.world;

public interface Container {
}
