package com.chad.tensurabugfixes.util;

import com.chad.tensurabugfixes.party.compat.FtbTeamParty;

import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether an entity hit by a caster's area effect should be spared.
 *
 * <p>A target is spared when it is a spectator, creative or invulnerable player, when it is the
 * caster or anyone in the caster's owner chain, when Tensura Teams' combat service protects the
 * pair, when the two owner chains overlap, when either side treats the other as an ally (caster or
 * the top of its owner chain), when the tops of both owner chains are FTB Teams teammates or allies,
 * or when PvP is off and a player-side caster hits a player.
 *
 * <p>FTB Teams is optional: it is only asked when the mod is loaded, and the first failure turns the
 * FTB check off for the rest of the session.
 */
public final class ProtectedTargets {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    /** Set after the first FTB Teams failure, so later checks skip it. */
    private static volatile boolean ftbBroken = false;

    /** Bounds the owner-chain walks so a cycle cannot loop forever. */
    private static final int MAX_OWNER_DEPTH = 5;

    private ProtectedTargets() {
    }

    /** Spectators, creative players and invulnerable players are always spared. */
    public static boolean isCreativeOrSpectator(Entity entity) {
        return entity instanceof Player player
                && (player.isSpectator() || player.isCreative() || player.getAbilities().invulnerable);
    }

    /**
     * Whether {@code target} should be passed over or spared when {@code caster} swings at it.
     *
     * @param caster the cast's owner, possibly null for environmental sources
     */
    public static boolean isProtected(Entity caster, Entity target) {
        return forCaster(caster).protects(target);
    }

    /**
     * Removes every protected entity from a scan result, keeping the common case (nothing to
     * remove) allocation-free. A null or empty input passes through untouched.
     */
    public static <T extends Entity> List<T> without(Entity caster, List<T> targets) {
        // Returns the same list instance when nothing is removed, so callers must not assume they
        // get a copy.
        if (targets == null || targets.isEmpty()) return targets;
        Caster view = forCaster(caster);
        List<T> kept = null;
        for (int i = 0; i < targets.size(); i++) {
            T target = targets.get(i);
            if (view.protects(target)) {
                if (kept == null) {
                    kept = new ArrayList<>(targets.size());
                    // On the first protected entity, everything before it was kept, so that prefix
                    // is copied in one step.
                    kept.addAll(targets.subList(0, i));
                }
            } else if (kept != null) {
                kept.add(target);
            }
        }
        return kept == null ? targets : kept;
    }

    /**
     * Resolves the caster half of {@link #isProtected} once, so a call site iterating every entity
     * of a scan does not pay for the caster's ownership chain and alliance lookups per entity.
     * The view resolves eagerly, so build it only when the scan will actually run.
     */
    public static Caster forCaster(Entity caster) {
        return new Caster(caster);
    }

    /**
     * The owner UUIDs above this entity, direct owner first and the top of the chain last, capped at
     * {@link #MAX_OWNER_DEPTH}. The walk stops at a missing owner, at the entity's own id, or at an
     * id already seen, so the list holds no nulls and no repeats.
     */
    public static List<UUID> ownerChain(Entity entity) {
        List<UUID> chain = new ArrayList<>(2);
        if (entity == null) return chain;
        Entity at = entity;
        for (int depth = 0; depth < MAX_OWNER_DEPTH; depth++) {
            UUID owner = directOwnerId(at);
            // Stopping when the entity's own id comes back breaks an ownership loop through it;
            // chain.contains catches loops higher up.
            if (owner == null || owner.equals(entity.getUUID()) || chain.contains(owner)) break;
            chain.add(owner);
            // The entity can be unloaded while its id is known, so the chain can end one id past
            // the last loaded owner.
            at = directOwner(at);
            if (at == null) break;
        }
        return chain;
    }

    /** @return the Tensura subordinate owner's id, or else the tame owner's id, or null. */
    private static UUID directOwnerId(Entity entity) {
        if (entity instanceof LivingEntity living) {
            try {
                UUID summonOwner = SubordinateHelper.getSubordinateOwnerUUID(living);
                if (summonOwner != null) return summonOwner;
            } catch (RuntimeException ignored) {
                // Fall back to the plain ownership interface below.
            }
        }
        return entity instanceof OwnableEntity ownable ? ownable.getOwnerUUID() : null;
    }

    private static Entity directOwner(Entity entity) {
        if (entity instanceof LivingEntity living) {
            try {
                LivingEntity summonOwner = SubordinateHelper.getSubordinateOwner(living);
                if (summonOwner != null) return summonOwner;
            } catch (RuntimeException ignored) {
                // Same fallback as above.
            }
        }
        return entity instanceof OwnableEntity ownable ? ownable.getOwner() : null;
    }

    /** {@code isAlliedTo} need not be symmetric, so either side counting the other is enough. */
    private static boolean allied(Entity a, Entity b) {
        try {
            return a.isAlliedTo(b) || b.isAlliedTo(a);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Whether FTB Teams treats the two as teammates or allies, answered by {@link FtbTeamParty}.
     * False when the ids are equal, FTB Teams is not loaded, or it has failed before.
     */
    private static boolean ftbAllied(UUID caster, UUID target) {
        // Equal ids are answered false here because identical roots are already handled by the
        // owner-chain overlap in protects.
        if (ftbBroken || caster.equals(target) || !ModList.get().isLoaded("ftbteams")) return false;
        try {
            return FtbTeamParty.isTeammateOrAlly(caster, target);
        } catch (RuntimeException | LinkageError e) {
            // The flag is never reset, so one failure disables the FTB check until restart.
            ftbBroken = true;
            LOG.warn("ProtectedTargets: FTB Teams no longer answers as expected, FTB ally "
                    + "protection is off for this session: {}", e.toString());
            return false;
        }
    }

    /**
     * One caster's side of the protection test, built once and consulted per entity.
     */
    public static final class Caster {
        private final Entity caster;
        /** Caster first, directly owned next, the top of the chain last. */
        private final List<UUID> ids = new ArrayList<>(3);
        private final UUID rootId;
        private final Entity root;
        /**
         * True when the caster is a player, or owned by an online player, and the server has PvP
         * off; players are then spared.
         */
        private final boolean pvpOffShieldsPlayers;

        private Caster(Entity caster) {
            this.caster = caster;
            if (caster == null) {
                this.rootId = null;
                this.root = null;
                this.pvpOffShieldsPlayers = false;
                return;
            }
            ids.add(caster.getUUID());
            List<UUID> chain = ownerChain(caster);
            ids.addAll(chain);
            // With no owner, the caster is its own root, so FTB standing is compared for the
            // caster itself.
            rootId = chain.isEmpty() ? caster.getUUID() : chain.get(chain.size() - 1);

            // The alliance test needs an Entity, and the chain only gives us UUIDs. Re-walk it once
            // rather than paying a level lookup per target below.
            Entity at = caster;
            for (int depth = 0; depth < MAX_OWNER_DEPTH; depth++) {
                Entity up = directOwner(at);
                // Also stops when an owner points back to the caster or to itself, so a loop
                // cannot set root to the caster's own subordinate.
                if (up == null || up == caster || up == at) break;
                at = up;
            }
            this.root = at;

            // The caster counts as player-side when it is a player or any owner in its chain is an
            // online player.
            MinecraftServer server = caster.level().getServer();
            boolean playerSide = caster instanceof Player;
            for (int i = 0; !playerSide && i < chain.size(); i++) {
                UUID owner = chain.get(i);
                // Without a server only players in the caster's level count, so an owner online in
                // another dimension is missed on that path.
                playerSide = server != null
                        ? server.getPlayerList().getPlayer(owner) != null
                        : caster.level().getPlayerByUUID(owner) != null;
            }
            this.pvpOffShieldsPlayers = playerSide && server != null && !server.isPvpAllowed();
        }

        /** Whether {@code target} must be passed over or spared. Null is not protected. */
        public boolean protects(Entity target) {
            if (target == null) return false;
            // Checked before the null-caster test, so environmental damage also spares spectators
            // and creative players.
            if (isCreativeOrSpectator(target)) return true;
            if (caster == null) return false;
            // Covers the caster itself and every owner above it, so a summon cannot hit its own
            // master.
            if (ids.contains(target.getUUID())) return true;

            Boolean nativeProtected = NativeTeamsCombat.protectedPair(caster, target);
            // When Tensura Teams gives an answer it is final, overriding the ally, FTB and PvP
            // checks below, including a "not protected".
            if (nativeProtected != null) return nativeProtected;

            List<UUID> targetChain = ownerChain(target);
            if (containsAny(ids, targetChain)) return true;
            if (allied(caster, target)) return true;
            if (root != null && root != caster && allied(root, target)) return true;
            // For a player or an owned target, compare the tops of both owner chains by FTB Teams
            // standing.
            if (rootId != null && (target instanceof Player || !targetChain.isEmpty())) {
                UUID targetOwner = targetChain.isEmpty() ? target.getUUID() : targetChain.get(targetChain.size() - 1);
                if (ftbAllied(rootId, targetOwner)) return true;
            }
            return pvpOffShieldsPlayers && target instanceof Player;
        }

        private static boolean containsAny(List<UUID> left, List<UUID> right) {
            for (UUID id : right) if (left.contains(id)) return true;
            return false;
        }
    }
}
