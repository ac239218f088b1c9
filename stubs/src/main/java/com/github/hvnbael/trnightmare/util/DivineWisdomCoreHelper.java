// Stand-in for trnightmare's DivineWisdomCoreHelper, written for this mod's calls: which players are hosting
// through Divine Wisdom Core's hijack.
package com.github.hvnbael.trnightmare.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class DivineWisdomCoreHelper {
    private static final Set<UUID> HOSTING = ConcurrentHashMap.newKeySet();

    private DivineWisdomCoreHelper() {}

    public static boolean isHosting(Player player) { return HOSTING.contains(player.getUUID()); }

    /** Starts or ends a player's hijack, as the skill does. */
    public static void setHosting(Player player, boolean hosting) {
        if (hosting) HOSTING.add(player.getUUID());
        else HOSTING.remove(player.getUUID());
    }
}
