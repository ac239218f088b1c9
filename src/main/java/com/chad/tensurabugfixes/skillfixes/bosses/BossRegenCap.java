package com.chad.tensurabugfixes.skillfixes.bosses;

import com.chad.tensurabugfixes.skillfixes.bossbars.BossBarRules;
import com.chad.tensurabugfixes.util.PvpCheck;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The regen cap itself: deciding which mobs count as a boss and how much of
 * their own health a single regen pulse may restore.
 *
 * <p>"Boss" is detected in these ways:
 * <ul>
 *   <li>a <b>sentient boss</b> (trNightmare's AbstractTrNightmareSentientBossEntity
 *       or a subclass) - always counted;</li>
 *   <li>anything tagged <i>c:bosses</i> - only when the optional INCLUDE_BOSSES_TAG
 *       switch is on;</li>
 *   <li>any entity type listed in BossesSection.extraCappedBosses.</li>
 * </ul>
 * Players are never capped. The percentage that may be restored per pulse
 * comes from {@link BossRegenTiers}.
 */
public final class BossRegenCap {

    /** The trNightmare class whose presence marks a sentient boss. */
    private static final String SENTIENT_BASE =
        "com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity";

    /** The common boss convention tag (opt-in only). */
    private static final TagKey<EntityType<?>> C_BOSSES =
        TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("c", "bosses"));

    /** Entity classes that carry the sentient-boss base, computed once. */
    private static final ClassValue<Boolean> IS_SENTIENT_BOSS = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Walks the superclass chain by name, so the sentient-boss class never has to be
            // loaded or present; a subclass of it matches too.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                if (SENTIENT_BASE.equals(c.getName())) return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
    };

    /**
     * ONE_PULSE_PER_10_TICKS bookkeeping: when capped regeneration last pulsed
     * on each boss. Weak keys so dead/unloaded bosses drop out; synchronized
     * so access from more than one thread cannot corrupt the map.
     */
    private static final Map<LivingEntity, Long> LAST_CAPPED_PULSE =
        Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Compiled "also counts as a boss" overrides from
     * BossesSection.extraCappedBosses, re-read only when the list changes.
     */
    private static volatile List<? extends String> extraRaw;
    private static volatile Set<ResourceLocation> extraIds = Set.of();

    private BossRegenCap() {}

    /**
     * Whether {@code entity}'s type id is listed in BossesSection.extraCappedBosses -
     * the config overrides that cap an entity into the boss rules regardless
     * of the built-in detection (sentient class, optional c:bosses tag).
     */
    public static boolean isExtraCapped(LivingEntity entity) {
        List<? extends String> raw = com.chad.tensurabugfixes.config.skillfixes.BossesSection.extraCappedBosses();
        Set<ResourceLocation> ids = extraIds;
        // Reference comparison: the set is rebuilt only when the config hands back a different
        // list object, not when its contents change in place.
        if (raw != extraRaw) {
            Set<ResourceLocation> built = new HashSet<>();
            if (raw != null) {
                // Entries that are not strings or do not parse as an id are skipped silently, so
                // one bad entry never disables the rest.
                for (Object value : raw) {
                    if (!(value instanceof String text)) continue;
                    // Trimmed and lowercased first, so " Foo:Bar " and "foo:bar" name the same
                    // type.
                    ResourceLocation id = ResourceLocation.tryParse(text.trim().toLowerCase(java.util.Locale.ROOT));
                    if (id != null) built.add(id);
                }
            }
            // The set is published before the raw list, so another thread that sees the new raw
            // list also sees the matching set.
            ids = Collections.unmodifiableSet(built);
            extraIds = ids;
            extraRaw = raw;
        }
        // With an empty override list, no registry lookup is needed.
        if (ids.isEmpty()) return false;
        return ids.contains(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }

    /**
     * The ONE_PULSE_PER_10_TICKS decision. Returns true when the setting is
     * off, for the first pulse of a boss, for further calls in the same tick
     * as the last granted pulse, and once at least 10 world ticks have passed
     * since it (a clock that jumped backwards also restarts the rhythm).
     * Returns false otherwise.
     */
    public static boolean claimPulse(LivingEntity entity) {
        if (!com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
            "ONE_PULSE_PER_10_TICKS", true)) return true;
        long now = entity.level().getGameTime();
        Long last = LAST_CAPPED_PULSE.get(entity);
        if (last != null) {
            // Further calls in the same tick belong to the pulse already granted.
            if (last == now) return true;
            // For a last pulse at tick 100, ticks 101 to 109 are refused and tick 110 is granted.
            // If now is below last, the clock went back, and the pulse is granted and re-recorded.
            if (now - last < 10 && now > last) return false;
        }
        // Only granted pulses are recorded, so refused calls never push the next allowed tick
        // further out.
        LAST_CAPPED_PULSE.put(entity, now);
        return true;
    }

    /** Whether {@code entity} is (a subclass of) a trNightmare sentient boss. */
    public static boolean isSentientBoss(LivingEntity entity) {
        return IS_SENTIENT_BOSS.get(entity.getClass());
    }

    /**
     * Whether {@code entity} keeps its death stop: never when
     * BossRevives.replacesDeathStop applies, always when KEEP_DEATH_STOP is
     * on, and otherwise only when its current instant regeneration is not
     * capped.
     */
    public static boolean keepsDeathStop(LivingEntity entity) {
        // The revive rule is checked first, so KEEP_DEATH_STOP cannot override a boss whose death
        // stop is replaced.
        if (BossRevives.replacesDeathStop(entity)) return false;
        if (com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced",
            "BossesSection", "KEEP_DEATH_STOP", false)) return true;
        MobEffectInstance regen = entity.getEffect(TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION));
        // With no instant regeneration present, amplifier 0 is used, so whether the boss keeps its
        // death stop then depends on MIN_AMPLIFIER.
        return !isCapped(entity, regen == null ? 0 : regen.getAmplifier());
    }

    /**
     * Whether {@code entity} is under the cap at all, independent of the
     * regeneration amplifier: a server-side, non-player boss without a player
     * owner that is not a friendly sentient boss, while REGEN_CAP_ENABLED is on.
     */
    public static boolean isCapped(LivingEntity entity) {
        if (entity instanceof Player) return false;             // no cap on players
        // The cap only applies on the server; client-side copies always report uncapped.
        if (entity.level().isClientSide()) return false;
        if (!com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
            "REGEN_CAP_ENABLED", true)) return false;
        // The sentient check runs first because its result is cached per class; the tag config is
        // read only when that check fails.
        boolean bossLike = isSentientBoss(entity)
            || (com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
                "INCLUDE_BOSSES_TAG", false) && entity.getType().is(C_BOSSES))
            || isExtraCapped(entity);
        if (!bossLike) return false;
        // Mobs with a player owner are never capped.
        if (PvpCheck.hasPlayerOwner(entity)) return false;
        if (isFriendlySentientBoss(entity)) return false;
        return true;
    }

    /**
     * Whether {@code entity} is a sentient boss treated as friendly while
     * BossesSection.friendlyBossesLikeOwned is on; such bosses are exempt
     * from the cap.
     */
    public static boolean isFriendlySentientBoss(LivingEntity entity) {
        return com.chad.tensurabugfixes.config.skillfixes.BossesSection.friendlyBossesLikeOwned()
            && !entity.level().isClientSide() && isSentientBoss(entity)
            && BossBarRules.isFriendlyCached(entity);
    }

    /**
     * Whether ONE pulse of {@code entity}'s instant regeneration at the given
     * amplifier is governed by the cap. The boss checks live in
     * {@link #isCapped(LivingEntity)}; this adds the config
     * MIN_AMPLIFIER floor, so weaker regeneration is not affected.
     */
    public static boolean isCapped(LivingEntity entity, int amplifier) {
        // The amplifier floor is tested before the boss checks. With the default 1, amplifier 0 is
        // never capped.
        return amplifier >= com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
            "MIN_AMPLIFIER", 1)
            && isCapped(entity);
    }

    /**
     * The most one capped regeneration pulse may restore on {@code entity}.
     * The fraction is the cap tier's own (see {@link BossRegenTiers}).
     *
     * @return heal cap in health points (absolute, computed from current max)
     */
    public static float healCap(LivingEntity entity) {
        // Percent is clamped at zero, so a negative tier gives a cap of 0 rather than negative
        // healing. Example: 0.20 percent of 500 max health gives 1.0 health.
        double fraction = Math.max(0.0, BossRegenTiers.percentFor(entity)) / 100.0;
        return (float) (fraction * entity.getMaxHealth());
    }

    /**
     * Spiritual-health cap for one regeneration pulse - the spiritual
     * counterpart of {@link #healCap}: the tier percent of the given maximum.
     * Unbounded when CAP_SPIRITUAL is off.
     *
     * @param maxSpiritual the maximum the percentage is taken of
     * @return spiritual cap
     */
    public static double spiritualCap(LivingEntity entity, double maxSpiritual) {
        if (!com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
            "CAP_SPIRITUAL", true)) return Double.POSITIVE_INFINITY;
        double percent = Math.max(0.0, BossRegenTiers.percentFor(entity));
        // Example: 0.20 percent of 1000 max spiritual health gives 2.0.
        return (percent / 100.0) * maxSpiritual;
    }

    /** Entity-less variant using the normal REGEN_CAP_PERCENT. */
    public static double spiritualCap(double maxSpiritual) {
        if (!com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
            "CAP_SPIRITUAL", true))
            return Double.POSITIVE_INFINITY;
        // This uses the NORMAL percent only and ignores tiers, since there is no entity to
        // classify.
        double percent = Math.max(0.0,
            com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
                "REGEN_CAP_PERCENT", com.chad.tensurabugfixes.config.skillfixes.BossesSection.DEFAULT_CAP_PERCENT));
        return (percent / 100.0) * maxSpiritual;
    }

}
