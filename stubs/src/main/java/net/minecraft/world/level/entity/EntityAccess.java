// Stand-in for Minecraft's EntityAccess, written for this mod's calls: what the entity sections hold.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public interface EntityAccess {
    /** Whether a chunk save writes it. */
    boolean shouldBeSaved();

    void setRemoved(Entity.RemovalReason reason);
}
