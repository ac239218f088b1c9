/*
 * Decides whether a server-side mob may target or hurt another living entity. Creative or
 * spectator players can be excluded, and wild bosses can be kept from targeting or damaging each
 * other. Boss status comes from a cached superclass-name check, the common bosses tag, or a type
 * set that refresh rebuilds from tracked bosses and configured ids. A weak-keyed map records the
 * last attacker of each sentient boss with a game-time stamp, which the passive-until-attacked
 * rule and the idle threat-scan throttle both read. Refusals are logged once per combination, up
 * to a cap.
 */
package com.chad.tensurabugfixes.skillfixes.bosses;

import com.chad.tensurabugfixes.config.skillfixes.BossTargetingSection;
import com.chad.tensurabugfixes.skillfixes.bossbars.BossBarRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.chad.tensurabugfixes.world.TrackedBosses;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Boss-on-boss decisions and the passive-until-attacked memory.
 */
public final class BossTargetRules {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/BossTargeting");

    public static final String SENTIENT_CLASS =
            "com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity";

    /**
     * The superclass chain is walked by name, so the sentient base class never has to be loaded.
     * ClassValue computes the answer once per concrete class and caches it.
     */
    private static final ClassValue<Boolean> SENTIENT = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                if (SENTIENT_CLASS.equals(c.getName())) return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
    };

    /**
     * refresh replaces this immutable set as a whole, so isBoss on another thread sees either the
     * old set or the new one, never a partial one.
     */
    private static volatile Set<EntityType<?>> listedTypes = Set.of();
    /**
     * The last config objects refresh consumed, compared by identity: only a new list or map
     * instance triggers a rebuild.
     */
    private static Object keyTracked;
    private static Object keyAdditional;
    private static Object keyBehaviours;
    private static volatile Set<String> passiveBehaviours =
            Set.copyOf(BossTargetingSection.DEFAULT_PASSIVE_BEHAVIOURS);

    /**
     * Weak keys let unloaded entities drop out of the map. The synchronized wrapper is needed
     * because WeakHashMap alone is not thread-safe.
     */
    private static final Map<LivingEntity, Attack> LAST_ATTACK =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final Set<TraceKey> TRACED = ConcurrentHashMap.newKeySet();

    /**
     * The idle scan always runs on ticks whose tickCount is a multiple of this value, for example
     * 0, 7 and 14.
     */
    public static final int IDLE_SCAN_EVERY = 7;

    private BossTargetRules() {
    }

    // --- pairwise hard block -----------------------------------------------

    public static boolean mayTarget(LivingEntity self, LivingEntity other) {
        // Degenerate input or a disabled feature allows the target, so this check fails open.
        if (self == null || other == null || self == other
                || !BossTargetingSection.enabled()) {
            return true;
        }
        if (self.level().isClientSide() || self instanceof Player) {
            return true; // client: never touch the server's target goal
        }
        // The creative rule covers every mob when creativeRuleAllMobs is on, and only bosses
        // otherwise.
        if (other instanceof Player
                && BossTargetingSection.ignoreCreative()
                && ProtectedTargets.isCreativeOrSpectator(other)
                && (BossTargetingSection.creativeRuleAllMobs() || isBoss(self))) {
            return false;
        }
        return !blockedBossPair(self, other);
    }

    /**
     * Null means allowed. blockedBossPair never refuses a player, so a refused player can only
     * come from the creative rule, and the reason string is chosen on that basis.
     */
    public static String refusal(LivingEntity self, LivingEntity other) {
        if (mayTarget(self, other)) return null;
        return other instanceof Player ? "creative/spectator player" : "wild boss -> wild boss";
    }

    public static boolean blockedBossPair(LivingEntity self, LivingEntity other) {
        return BossTargetingSection.enabled()
                && BossTargetingSection.bossesIgnoreBosses()
                && wildBossPair(self, other);
    }

    /**
     * Ignores config, so callers that need the toggles go through blockedBossPair or blocksDamage.
     */
    public static boolean wildBossPair(LivingEntity self, LivingEntity other) {
        if (self == null || other == null || self == other
                || self instanceof Player || other instanceof Player) {
            return false;
        }
        return isBoss(self) && isBoss(other) && isWild(self) && isWild(other);
    }

    public static boolean blocksDamage(LivingEntity self, LivingEntity other) {
        return BossTargetingSection.enabled()
                && BossTargetingSection.blockBossOnBossDamage()
                && !other.level().isClientSide()
                && wildBossPair(self, other);
    }

    // --- classification --------------------------------------------------------

    public static boolean isSentientBoss(LivingEntity e) {
        return e != null && SENTIENT.get(e.getClass());
    }

    /**
     * Checks are tried in cost order: the cached class check, then the tag if enabled, then the
     * listed types.
     */
    public static boolean isBoss(LivingEntity e) {
        if (e == null || e instanceof Player) return false;
        if (SENTIENT.get(e.getClass())) return true;
        EntityType<?> type = e.getType();
        if (BossTargetingSection.useCommonBossesTag() && type.is(Tags.EntityTypes.BOSSES)) {
            return true;
        }
        return listedTypes.contains(type);
    }

    /**
     * With the friendly exemption on, "wild" means not friendly; otherwise it means not
     * player-owned.
     */
    public static boolean isWild(LivingEntity e) {
        return BossTargetingSection.friendlyBossesExempt()
                ? !BossBarRules.isFriendlyCached(e)
                : !BossBarRules.isPlayerOwned(e);
    }

    /** world.toml changes → rebuild the listed-type set; behaviours parsed once per change. */
    public static synchronized void refresh() {
        Map<EntityType<?>, ?> tracked = TrackedBosses.all();
        List<?> additional = BossTargetingSection.additionalBosses();
        List<?> behaviours = BossTargetingSection.passiveBehaviours();

        // Behaviours are re-parsed only when a new list instance arrives. Non-strings and blanks
        // are dropped, and entries are trimmed and lower-cased, so " Guard " is stored as "guard".
        if (behaviours != keyBehaviours) {
            Set<String> parsed = new HashSet<>();
            for (Object o : behaviours) {
                if (o instanceof String s && !s.isBlank()) parsed.add(s.trim().toLowerCase(Locale.ROOT));
            }
            passiveBehaviours = Set.copyOf(parsed);
            keyBehaviours = behaviours;
        }
        // This early return skips only the type rebuild, because the behaviour set has already
        // been brought up to date above.
        if (tracked == keyTracked && additional == keyAdditional) return;

        Set<EntityType<?>> set = new HashSet<>(tracked.keySet());
        int bogus = 0;
        for (Object o : additional) {
            // Non-string entries and ids that fail to parse become null and are counted as
            // unknown, as are the ids rejected below.
            ResourceLocation id = o instanceof String s ? ResourceLocation.tryParse(s.trim()) : null;
            EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
            // Registry.get returns the registry default (pig) for unknown ids —
            // reject them so a typo can't silently list a pig as a boss.
            if (type == null || !BuiltInRegistries.ENTITY_TYPE.getKey(type).equals(id)) {
                bogus++;
                continue;
            }
            set.add(type);
        }
        // The new set is published before the identity keys are stored.
        listedTypes = Set.copyOf(set);
        keyTracked = tracked;
        keyAdditional = additional;
        LOG.info("[boss_targeting] {} listed boss type(s) "
                        + "(world.toml tracked + additionalBosses; {} unknown id(s) skipped)",
                set.size(), bogus);
    }

    // --- passive memory --------------------------------------------------------

    public static boolean passiveRuleCovers(String behaviour) {
        // The lookup lower-cases and trims the behaviour name, matching how refresh normalised the
        // stored entries.
        return BossTargetingSection.enabled()
                && BossTargetingSection.passiveUntilAttacked()
                && behaviour != null
                && passiveBehaviours.contains(behaviour.toLowerCase(Locale.ROOT).trim());
    }

    /**
     * Only sentient bosses are recorded, and self-damage is ignored. Each new hit overwrites the
     * previous attacker.
     */
    public static void noteAttack(LivingEntity entity, LivingEntity attacker) {
        if (attacker == null || attacker == entity || !isSentientBoss(entity)) return;
        LAST_ATTACK.put(entity, new Attack(attacker.getUUID(), entity.level().getGameTime()));
    }

    /**
     * The vanilla last-hurt-by mob counts first. Otherwise the stored UUID must match and fall
     * inside the memory window of seconds × 20 ticks: 30 seconds gives 600 ticks. A negative age,
     * where game time is behind the stamp, is rejected.
     */
    public static boolean isRecentAttacker(LivingEntity entity, LivingEntity candidate) {
        if (candidate == null) return false;
        if (entity.getLastHurtByMob() == candidate) return true;
        Attack last = LAST_ATTACK.get(entity);
        if (last == null || !last.attacker().equals(candidate.getUUID())) return false;
        long age = entity.level().getGameTime() - last.time();
        return age >= 0 && age <= BossTargetingSection.attackerMemorySeconds() * 20L;
    }

    /**
     * A recent attacker is still refused when ProtectedTargets marks it protected.
     */
    public static boolean passiveAllowsAttacker(LivingEntity entity, LivingEntity candidate) {
        return isRecentAttacker(entity, candidate)
                && !ProtectedTargets.isProtected(entity, candidate);
    }

    // --- idle threat-scan throttle -----------------------------------------

    public static boolean skipIdleThreatScan(Mob mob) {
        // Any runtime failure returns false, so the scan runs instead of being skipped.
        try {
            if (!BossTargetingSection.enabled()
                    || !BossTargetingSection.throttleIdleThreatScan()) {
                return false;
            }
            // Returns true (skip) only on off-cycle server ticks with no current target and no
            // recent attacker. For example, tickCount 14 always scans, while tickCount 15 may
            // skip.
            if (mob.tickCount % IDLE_SCAN_EVERY == 0 || mob.level().isClientSide()
                    || mob.getTarget() != null) {
                return false;
            }
            return !hasRecentAttacker(mob);
        } catch (RuntimeException e) {
            return false; // a failed check must never starve the sense
        }
    }

    /**
     * Same window as isRecentAttacker, but any attacker counts.
     */
    public static boolean hasRecentAttacker(LivingEntity entity) {
        if (entity.getLastHurtByMob() != null) return true;
        Attack last = LAST_ATTACK.get(entity);
        if (last == null) return false;
        long age = entity.level().getGameTime() - last.time();
        return age >= 0 && age <= BossTargetingSection.attackerMemorySeconds() * 20L;
    }

    // --- logging ---------------------------------------------------------------

    public static void trace(String hook, LivingEntity self, LivingEntity other, String reason) {
        // The size check and the add are separate steps, so the set can pass 512 by a few entries
        // before recording stops.
        if (TRACED.size() > 512) return;
        TraceKey key = new TraceKey(hook, self.getType(),
                other == null ? null : other.getType(), reason);
        // add returns true only for a new key, so each hook, type pair and reason combination is
        // logged once.
        if (TRACED.add(key)) {
            LOG.info("[boss_targeting] {}: {} may not target {} ({}) - first time this combination was refused",
                    hook, BuiltInRegistries.ENTITY_TYPE.getKey(self.getType()),
                    other == null ? "-" : BuiltInRegistries.ENTITY_TYPE.getKey(other.getType()),
                    reason);
        }
    }

    /**
     * The attacker is kept as a UUID rather than an entity reference, so no entity is held alive
     * through this map.
     */
    private record Attack(UUID attacker, long time) {
    }

    private record TraceKey(String hook, EntityType<?> self, EntityType<?> other, String reason) {
    }
}
