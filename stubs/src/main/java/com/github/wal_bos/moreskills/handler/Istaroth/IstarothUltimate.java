// Stand-in for MoreSkills' IstarothUltimate, written for this mod's calls: whose Last Second is running.
package com.github.wal_bos.moreskills.handler.Istaroth;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class IstarothUltimate {
    private static final Set<UUID> ACTIVE = ConcurrentHashMap.newKeySet();

    private IstarothUltimate() {}

    public static boolean isLastSecondActive(ServerPlayer caster) { return ACTIVE.contains(caster.getUUID()); }

    /** Host side: the caster's Last Second starts or ends. */
    public static void setLastSecondActive(ServerPlayer caster, boolean active) {
        if (active) ACTIVE.add(caster.getUUID());
        else ACTIVE.remove(caster.getUUID());
    }
}
