// Stand-in for Tensura's TensuraStorages, written for this mod's calls: each entity's Tensura data.
package io.github.manasmods.tensura.storage;

import java.util.Map;
import java.util.WeakHashMap;

import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraStorages {
    private static final Map<LivingEntity, ExistenceStorage> EXISTENCE = new WeakHashMap<>();

    private TensuraStorages() {}

    public static synchronized IExistence getExistenceFrom(LivingEntity entity) {
        return EXISTENCE.computeIfAbsent(entity, e -> new ExistenceStorage());
    }
}
