package com.chad.tensurateams.combat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Test fixture: the Tensura Teams combat service that the mod asks through reflection. */
public final class CombatService {
    public static boolean allowed;
    public static final Set<UUID> DUELS = new HashSet<>();

    private CombatService() {}

    public static UUID ownerId(Entity entity) { return entity instanceof Player ? entity.getUUID() : null; }

    public static boolean targetingAllowed(Entity caster, Entity target) { return allowed; }

    public static boolean activeDuel(UUID owner) { return DUELS.contains(owner); }
}
