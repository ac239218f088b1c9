package com.chad.tensurabugfixes.util;

import com.chad.tensurabugfixes.skillfixes.bosses.BossRegenCap;

import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Classifies a harm as a player hurting a player, or the player side hurting a mob.
 *
 * <p>Owner lookups beyond loaded players need a {@link ServerLevel}; on a client level an owner that
 * is not a known player counts as no player owner.
 */
public final class PvpCheck {

    /** Maximum number of owner hops followed. */
    private static final int OWNER_DEPTH = 5;

    private PvpCheck() {
    }

    /** Same as {@link #isPvp(LivingEntity, Entity)} with the entity that caused the damage. */
    public static boolean isPvp(LivingEntity victim, DamageSource source) {
        return isPvp(victim, source.getEntity());
    }

    /**
     * True when a player is hurt by another player, or by a summon whose subordinate owner is
     * another player.
     */
    public static boolean isPvp(LivingEntity victim, Entity attacker) {
        if (!(victim instanceof Player)) return false;                  // victim must be a player
        // Self-harm and non-living sources such as arrows without a shooter are never PvP.
        if (!(attacker instanceof LivingEntity src) || src == victim) return false;  // no living cause
        if (src instanceof Player) return true;                         // direct player hit
        LivingEntity srcOwner = SubordinateHelper.getSubordinateOwner(src);
        // Only one owner hop is followed here, unlike hasPlayerOwner which follows up to five.
        return srcOwner instanceof Player && srcOwner != victim;        // owner's summon -> owner
    }

    /**
     * True when the player side hurts a non-player mob that has no player owner and is not a
     * friendly sentient boss.
     */
    public static boolean isPlayerVsMob(LivingEntity victim, Entity attacker) {
        if (victim instanceof Player) return false;                     // players are handled by isPvp
        if (!(attacker instanceof LivingEntity src) || src == victim) return false;  // no living cause
        return isPlayerSide(src) && !hasPlayerOwner(victim) && !BossRegenCap.isFriendlySentientBoss(victim);
    }

    /** A player, or a living entity with a player owner. */
    public static boolean isPlayerSide(Entity entity) {
        if (!(entity instanceof LivingEntity src)) return false;
        return src instanceof Player || hasPlayerOwner(src);
    }

    /**
     * Whether {@code mob} is owned, directly or up a bounded chain, by a player: one that is loaded,
     * online, or known to the server's profile cache. A player itself has no player owner.
     */
    public static boolean hasPlayerOwner(LivingEntity mob) {
        return hasPlayerOwner(mob, OWNER_DEPTH);
    }

    private static boolean hasPlayerOwner(LivingEntity mob, int hopsLeft) {
        if (hopsLeft <= 0 || mob instanceof Player) return false;
        UUID ownerId = null;
        try {
            ownerId = SubordinateHelper.getSubordinateOwnerUUID(mob);
        } catch (RuntimeException ignored) {
            // Fall through to the vanilla tame owner.
        }
        if (ownerId == null && mob instanceof OwnableEntity tame) ownerId = tame.getOwnerUUID();
        // An entity recorded as its own owner counts as unowned, which stops trivial self loops.
        if (ownerId == null || ownerId.equals(mob.getUUID())) return false;
        Level level = mob.level();
        if (level.getPlayerByUUID(ownerId) != null) return true;
        if (!(level instanceof ServerLevel serverLevel)) return false;
        Entity loaded = serverLevel.getEntity(ownerId);
        if (loaded instanceof Player) return true;
        // Each hop spends one of hopsLeft, so a chain longer than OWNER_DEPTH reads as no player owner.
        if (loaded instanceof LivingEntity living) return hasPlayerOwner(living, hopsLeft - 1);   // summon of a summon
        if (loaded != null) return false;                                   // owner is a non-living entity
        // Owner is not loaded in this level: check online players elsewhere, then the profile cache.
        MinecraftServer server = serverLevel.getServer();
        if (server.getPlayerList().getPlayer(ownerId) != null) return true;        // owner online in another dimension
        var cache = server.getProfileCache();
        // A profile cache hit counts an offline player who has ever been seen on the server as a
        // player owner.
        return cache != null && cache.get(ownerId).isPresent();     // known player profile
    }
}
