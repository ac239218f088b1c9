// Stand-in for trnightmare's ConceptualExistenceHelper, written for this mod's calls: which players are in
// host mode (watching from a body they host).
package com.github.hvnbael.trnightmare.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class ConceptualExistenceHelper {
    private static final Set<UUID> HOSTING = ConcurrentHashMap.newKeySet();

    private ConceptualExistenceHelper() {}

    public static boolean isHostMode(Player player) { return HOSTING.contains(player.getUUID()); }

    /** Puts a player into host mode or out of it, as the skill does. */
    public static void setHostMode(Player player, boolean hosting) {
        if (hosting) HOSTING.add(player.getUUID());
        else HOSTING.remove(player.getUUID());
    }
}
