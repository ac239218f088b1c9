// Stand-in for Tensura's RaceUtils, written for this mod's calls: whether an entity is a spiritual life form,
// as the host sets it.
package io.github.manasmods.tensura.race;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class RaceUtils {
    private static final Set<LivingEntity> SPIRITUAL = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private RaceUtils() {}

    public static boolean isSpiritual(LivingEntity entity) { return SPIRITUAL.contains(entity); }

    /** Host side: the entity is (or is no longer) a spiritual life form. */
    public static void setSpiritual(LivingEntity entity, boolean spiritual) {
        if (spiritual) SPIRITUAL.add(entity);
        else SPIRITUAL.remove(entity);
    }
}
