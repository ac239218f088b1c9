// Stand-in for Tensura's SubordinateHelper, written for this mod's calls: who a summon or subordinate serves.
package io.github.manasmods.tensura.util;

import java.util.UUID;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class SubordinateHelper {
    private SubordinateHelper() {}

    /** The temporary (summoning) owner first, then the permanent one; null when the entity serves nobody. */
    public static UUID getSubordinateOwnerUUID(LivingEntity entity) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        return existence.getTemporaryOwner() != null ? existence.getTemporaryOwner() : existence.getPermanentOwner();
    }

    /** Whether the entity serves the owner, temporarily or for good. */
    public static boolean isSubordinate(LivingEntity owner, LivingEntity entity) {
        return owner.getUUID().equals(getSubordinateOwnerUUID(entity));
    }

    /** The owner when it is loaded in the entity's level, else null. */
    public static LivingEntity getSubordinateOwner(LivingEntity entity) {
        UUID owner = getSubordinateOwnerUUID(entity);
        if (owner == null) return null;
        if (entity.level().getPlayerByUUID(owner) != null) return entity.level().getPlayerByUUID(owner);
        Entity found = entity.level() instanceof ServerLevel server ? server.getEntity(owner) : null;
        return found instanceof LivingEntity living ? living : null;
    }
}
