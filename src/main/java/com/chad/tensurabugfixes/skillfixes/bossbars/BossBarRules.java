package com.chad.tensurabugfixes.skillfixes.bossbars;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.BossBarsSection;
import com.chad.tensurabugfixes.util.PvpCheck;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared friendliness rules for boss bars. An entity counts as friendly when it carries one of the
 * Nightmare ally or ask-mode flags, is a summoned dragon clone outside its trial, is tame, has a
 * player owner under Tensura ownership, or (when Nightmare Utils is present) its owner tree names a
 * player.
 */
public final class BossBarRules {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/BossBars");

    // Persistent-data flags that mark an entity as an ally.
    private static final String[] ALLY_FLAGS = {
            "trnightmare_yuuki_ally",
            "trnightmare_masayuuki_ally",
            "trnightmare_milim_ally",
            "trnightmare_milim_calmed",
            "trnightmare_dragon_clone_ally",
    };

    private static final String OWNER_TREE = "dev.shadowako.nightmareutils.service.ownership.OwnershipTreeService";
    private static Method collectOwners;
    private static boolean ownerTreeLookedUp;

    // Re-derive the verdict at most every 10 ticks per entity.
    private static final Map<LivingEntity, long[]> FRIENDLY_CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    private BossBarRules() {
    }

    public static boolean sentientFixEnabled() {
        return SkillFixesConfig.get(BossBarsSection.FIX_SENTIENT_BARS, true);
    }

    /** Whether the bar should be visible under the hide-when-friendly rule. */
    public static boolean shouldShow(LivingEntity entity) {
        return !SkillFixesConfig.get(BossBarsSection.HIDE_WHEN_FRIENDLY, true) || !isFriendly(entity);
    }

    /** Cached {@link #isFriendly}, re-evaluated at most every 10 ticks per entity. */
    public static boolean isFriendlyCached(LivingEntity entity) {
        long time = entity.level().getGameTime();
        long[] cached = FRIENDLY_CACHE.get(entity);
        // A hit needs the stored tick to be no later than now and under 10 ticks old; a clock that
        // went backwards, e.g. stored 500 and now 480, forces a fresh check instead of trusting
        // the stale verdict.
        if (cached != null && time >= cached[0] && time - cached[0] < 10) return cached[1] != 0;
        boolean friendly = isFriendly(entity);
        // The verdict is stored as 1 or 0 beside its tick; the weak keys let unloaded entities
        // drop out without explicit removal.
        FRIENDLY_CACHE.put(entity, new long[]{time, friendly ? 1 : 0});
        return friendly;
    }

    public static boolean isFriendly(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // Any non-zero ask-mode value counts, not just 1; missing keys read as 0 and false, so
        // untouched entities fall through.
        if (data.getInt("trnightmare_ask_mode") != 0) return true;
        for (String flag : ALLY_FLAGS) {
            if (data.getBoolean(flag)) return true;
        }
        // A summoned dragon clone counts as friendly unless it is in its trial.
        if (data.hasUUID("trnightmare_dragon_clone_summoner") && !data.getBoolean("trnightmare_dragon_clone_trial")) {
            return true;
        }
        // Cheap local checks run first so the reflective owner-tree lookup and player resolution
        // only happen when everything else says no.
        if (entity instanceof TamableAnimal tame && tame.isTame()) return true;
        if (PvpCheck.hasPlayerOwner(entity)) return true;
        return ownerTreeNamesPlayer(entity);
    }

    /** Ownership facts only (no ally flags). */
    public static boolean isPlayerOwned(LivingEntity entity) {
        if (entity instanceof TamableAnimal tame && tame.isTame()) return true;
        return PvpCheck.hasPlayerOwner(entity) || ownerTreeNamesPlayer(entity);
    }

    /** True when the entity's resolved-owner tree names a player. */
    private static boolean ownerTreeNamesPlayer(LivingEntity entity) {
        Method method = ownerTree();
        if (method == null) return false;
        Collection<?> owners;
        try {
            // Any failure inside the optional lookup, including a linkage problem, is treated as
            // "no player owner" rather than letting the boss bar update fail.
            owners = (Collection<?>) method.invoke(null, entity);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return false;
        }
        if (owners == null || owners.isEmpty()) return false;
        MinecraftServer server = entity.getServer();
        for (Object o : owners) {
            // Non-UUID entries in the returned collection are ignored.
            if (o instanceof UUID u && isPlayer(server, entity, u)) return true;
        }
        return false;
    }

    private static boolean isPlayer(MinecraftServer server, LivingEntity entity, UUID uuid) {
        // Checked from cheapest to widest: the entity's own level, then online players, then the
        // profile cache, so an offline player who ever joined still counts.
        if (entity.level().getPlayerByUUID(uuid) != null) return true;
        if (server == null) return false;
        if (server.getPlayerList().getPlayer(uuid) != null) return true;
        GameProfileCache cache = server.getProfileCache();
        return cache != null && cache.get(uuid).isPresent();
    }

    /**
     * Synchronized so the class lookup runs once; a failed lookup is remembered and never retried,
     * and the fallback is logged only that once.
     */
    private static synchronized Method ownerTree() {
        if (!ownerTreeLookedUp) {
            ownerTreeLookedUp = true;
            try {
                Class<?> cls = Class.forName(OWNER_TREE);
                collectOwners = cls.getMethod("collectEffectiveOwners", LivingEntity.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                LOG.info("nightmareutils owner tree not available ({}); boss bars use Tensura ownership only",
                        e.toString());
                collectOwners = null;
            }
        }
        return collectOwners;
    }
}
