// Stand-in for Minecraft's Entity, written for this mod's calls: it holds the state the mod reads and writes.
package net.minecraft.world.entity;

public abstract class Entity {
}
