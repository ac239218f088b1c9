// Stand-in for Minecraft's PersistentEntitySectionManager, written for this mod's calls: only a mixin target here
// (loading and unloading the entities of chunks).
package net.minecraft.world.level.entity;

public class PersistentEntitySectionManager<T extends EntityAccess> {
}
