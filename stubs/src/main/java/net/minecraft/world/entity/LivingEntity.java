// Stand-in for Minecraft's LivingEntity, written for this mod's calls: it holds the state the mod reads and writes.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
