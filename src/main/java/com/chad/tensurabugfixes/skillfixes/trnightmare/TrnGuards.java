package com.chad.tensurabugfixes.skillfixes.trnightmare;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/**
 * Thread-local guard channels shared between the Trnightmare fixes.
 */
public final class TrnGuards {
    public static final ThreadLocal<Boolean> CHAOS_STRIKES = ThreadLocal.withInitial(() -> false);

    public static final ThreadLocal<Boolean> STRIPES_REFLECT = ThreadLocal.withInitial(() -> false);

    /** Read by {@link AdminKill#bypassCap}. */
    public static final ThreadLocal<Boolean> ADMIN_KILL = ThreadLocal.withInitial(() -> false);

    /** Entity checked by {@link #isKillTarget}. */
    public static final ThreadLocal<Entity> KILL_TARGET = new ThreadLocal<>();

    public static final ThreadLocal<Boolean> LEGACY_CHECK_ONLY = ThreadLocal.withInitial(() -> false);

    public static final ThreadLocal<Double> APOCRYPHA_SCALE = ThreadLocal.withInitial(() -> 1.0);

    public static final ThreadLocal<BlockPos> BLACK_HOLE_REFUSED = new ThreadLocal<>();

    public static final ThreadLocal<double[]> IMAGINARY_EXIT_ANCHOR = new ThreadLocal<>();

    /** Last (tick, gameTime) pair seen per player, for nucleation dedup. */
    private static final Map<UUID, long[]> LAST_NUCLEATION = new HashMap<>();

    private TrnGuards() {}

    /** True if {@code e} is the current {@link #KILL_TARGET}. */
    public static boolean isKillTarget(final Entity e) {
        // Compares by identity, so an equal but different entity object does not match; a null
        // entity is never a target.
        return e != null && KILL_TARGET.get() == e;
    }

    /** True the first time this is called for {@code who} with this {@code tick} and {@code gameTime}. */
    public static boolean firstNucleationThisTick(final UUID who, final int tick, final long gameTime) {
        // Dedup keys on both tick and gameTime; a change in either counts as a new tick.
        final long[] last = LAST_NUCLEATION.get(who);
        if (last != null && last[0] == tick && last[1] == gameTime) return false;
        // opportunistic cleanup so the map can't grow unbounded across a long session
        if (LAST_NUCLEATION.size() > 256) LAST_NUCLEATION.values().removeIf(v -> v[1] != gameTime);
        LAST_NUCLEATION.put(who, new long[]{tick, gameTime});
        return true;
    }
}
