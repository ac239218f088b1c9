package com.chad.tensurabugfixes.skillfixes.addons;

import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.chad.tensurabugfixes.util.PvpCheck;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Ownership and protection checks for the MoreSkills add-on's target loops.
 */
public final class AddonOwnership {
    private AddonOwnership() {}

    /** Owned by someone other than the caster, and that owner chain includes a player. */
    public static boolean ownedByAnotherPlayer(Entity caster, Entity target) {
        // Players themselves are never treated as owned; only non-player living entities can be.
        if (!(target instanceof LivingEntity living) || target instanceof Player) return false;
        List<?> owners = ProtectedTargets.ownerChain(target);
        if (owners.isEmpty()) return false;
        // The caster's own summons, and anything further down their chain, are not counted as
        // belonging to another player.
        if (caster != null && owners.contains(caster.getUUID())) return false;
        return PvpCheck.hasPlayerOwner(living);
    }

    public static boolean forcedDamageBlocked(Entity caster, Entity target) {
        return target != null && (target.isInvulnerable() || casterThisTick(caster).protects(target));
    }

    /** Single-slot memo for {@link #casterThisTick}, valid for one caster, level and game time. */
    private record CachedCaster(Entity owner, Level level, long gameTime, ProtectedTargets.Caster ctx) {}

    /**
     * Volatile so a reader sees a whole record; a miss just rebuilds the context, so a race costs
     * one extra build and never a wrong answer.
     */
    private static volatile CachedCaster cachedCaster;

    /**
     * {@link ProtectedTargets#forCaster} memoized for the current game tick, valid only for the same
     * caster in the same level. A null caster is never memoized.
     */
    public static ProtectedTargets.Caster casterThisTick(Entity caster) {
        if (caster == null) return ProtectedTargets.forCaster(null);
        Level level = caster.level();
        long now = level.getGameTime();
        CachedCaster cached = cachedCaster;
        // Compared by identity, so a different entity, a level change or a new tick all force a
        // fresh context.
        if (cached != null && cached.owner() == caster && cached.level() == level && cached.gameTime() == now) {
            return cached.ctx();
        }
        ProtectedTargets.Caster ctx = ProtectedTargets.forCaster(caster);
        cachedCaster = new CachedCaster(caster, level, now, ctx);
        return ctx;
    }

    /** {@link #casterThisTick}-memoized protection check. */
    public static boolean protectedThisTick(Entity caster, Entity target) {
        return target != null && casterThisTick(caster).protects(target);
    }

    /** Drops the per-tick memo. Called from {@link AddonFixEvents#onServerStopped} so the memo does not
     *  keep a stopped server's entity and level alive. */
    public static void clearCasterCache() { cachedCaster = null; }

    /** Player-vs-player damage is permitted on this server. */
    public static boolean serverPvp(Entity caster) {
        // A null caster or a missing server both count as PvP not allowed.
        MinecraftServer server = caster == null ? null : caster.level().getServer();
        return server != null && server.isPvpAllowed();
    }
}
