// Stand-in for Tensura Teams' CombatService, written for this mod's calls (it reaches them by reflection): who
// owns an entity, whether one may target another, and the duels the host started.
package com.chad.tensurateams.combat;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class CombatService {
    private static final Set<UUID> DUELING = ConcurrentHashMap.newKeySet();

    private CombatService() {}

    /** A player owns themself; nothing else has an owner here. */
    public static UUID ownerId(Entity entity) { return entity instanceof Player ? entity.getUUID() : null; }

    /** Refused between two entities whose owners are allies (on one team); allowed otherwise. */
    public static boolean targetingAllowed(Entity caster, Entity target) {
        return ownerId(caster) == null || ownerId(target) == null || !caster.isAlliedTo(target);
    }

    public static boolean activeDuel(UUID owner) { return DUELING.contains(owner); }

    /** Starts a duel between two owners, as the host's duel command does. */
    public static void startDuel(UUID first, UUID second) {
        DUELING.add(first);
        DUELING.add(second);
    }
}
