// Stand-in for MoreSkills' AsmodayPrisonRealmManager, written for this mod's calls: who is sealed in the prison
// realm, kept in memory only (a restart forgets them).
package com.github.wal_bos.moreskills.handler.asmoday;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AsmodayPrisonRealmManager {
    private static final Set<UUID> PRISONED = ConcurrentHashMap.newKeySet();

    private AsmodayPrisonRealmManager() {}

    public static boolean isPrisoned(UUID player) { return PRISONED.contains(player); }

    /** Host side: a live prison holds the player (or no longer does). */
    public static void setPrisoned(UUID player, boolean prisoned) {
        if (prisoned) PRISONED.add(player);
        else PRISONED.remove(player);
    }
}
