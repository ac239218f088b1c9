// Stand-in for Tensura's EffectStorage, written for this mod's calls: effect state kept on an entity.
package io.github.manasmods.tensura.storage.effect;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class EffectStorage {
    /** The max health that Severance has cut an entity down to. */
    private static final Map<LivingEntity, Float> SEVERANCE = new WeakHashMap<>();

    private EffectStorage() {}

    public static synchronized void setSeveranceMaxHealth(LivingEntity entity, float maxHealth) {
        SEVERANCE.put(entity, maxHealth);
    }

    /** The severed max health, or the entity's own max health when nothing has severed it. */
    public static synchronized float getSeveranceMaxHealth(LivingEntity entity) {
        Float severed = SEVERANCE.get(entity);
        return severed != null ? severed : entity.getMaxHealth();
    }
}
