// Stand-in for Minecraft's OwnableEntity, written for this mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public interface OwnableEntity {
    UUID getOwnerUUID();

    Level level();

    /** The owner when it is loaded in the same level, else null. */
    default LivingEntity getOwner() {
        UUID owner = getOwnerUUID();
        if (owner == null) return null;
        if (level().getPlayerByUUID(owner) != null) return level().getPlayerByUUID(owner);
        return level() instanceof ServerLevel server && server.getEntity(owner) instanceof LivingEntity living ? living : null;
    }
}
