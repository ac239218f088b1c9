// Stand-in for Minecraft's OwnableEntity, written for this mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
