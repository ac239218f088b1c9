// Stand-in for Minecraft's EntityDataAccessor, written for this mod's calls: the key of one of an entity's
// synced values.
package net.minecraft.network.syncher;

/**
 * Compares by identity here; Minecraft's compares by id.
 */
public class EntityDataAccessor<T> {
}
