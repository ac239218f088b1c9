package com.chad.tensurabugfixes.skillfixes.bosses;

import com.chad.tensurabugfixes.config.skillfixes.BossRevivesSection;
import com.chad.tensurabugfixes.skillfixes.bossbars.BossBarRules;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.EffectStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extra lives for configured bosses: a lethal hit is cancelled by paying a share of the boss's
 * max magicules, refilling its health up to the Severance cap and clearing fire. The number of
 * revives per boss comes from {@link BossRevivesSection}; once they run out the boss dies
 * normally. Every revive is announced on the action bar of nearby players, together with how
 * many lives the boss has left.
 */
public final class BossRevives {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/BossRevives");

    /** Counter NBT tag: revive events already paid for against the current entry. */
    public static final String NBT_USED = "tensura_bugfixes_revives_used";
    /** Entry id the counter belongs to - editing the table restarts the count. */
    public static final String NBT_ENTRY = "tensura_bugfixes_revives_entry";

    /** Radius, in blocks, within which players see revive announcements. */
    public static final double ANNOUNCE_RADIUS = 64.0D;

    /** Announcement for a revive that leaves two or more lives. */
    public static final String MSG_REVIVED = "tensura_bugfixes.skillfixes.boss_revives.revived";
    /** Announcement for the revive that leaves no lives. */
    public static final String MSG_REVIVED_LAST = "tensura_bugfixes.skillfixes.boss_revives.revived_last";
    /** Announcement for the revive that leaves exactly one life. */
    public static final String MSG_REVIVED_ONE = "tensura_bugfixes.skillfixes.boss_revives.revived_one";

    /**
     * trnightmare max-health modifier ids that lower the boss's max health. Negative ones are
     * lifted on revive and put back untouched when the revive fails.
     */
    private static final ResourceLocation[] MAX_HEALTH_CUTS = {
            ResourceLocation.fromNamespaceAndPath("trnightmare", "susanoo"),
            ResourceLocation.fromNamespaceAndPath("trnightmare", "nuclear_max_hp"),
    };

    /**
     * Server tick of each entity's last revive. Weak keys, so removed entities drop out.
     */
    private static final Map<LivingEntity, Integer> REVIVED_TICK = Collections.synchronizedMap(new WeakHashMap<>());

    /** Cached reflective {@code getPhase()} lookup, keyed by entity class. */
    private static final ClassValue<Method> PHASE_GETTER = new ClassValue<>() {
        @Override
        protected Method computeValue(Class<?> type) {
            try {
                Method method = type.getMethod("getPhase");
                // Only a public instance method that returns a primitive int qualifies. A missing
                // or different method is cached as null for that class.
                return method.getReturnType() == int.class && !Modifier.isStatic(method.getModifiers())
                        ? method
                        : null;
            } catch (NoSuchMethodException | RuntimeException | LinkageError e) {
                return null;
            }
        }
    };

    private static volatile List<? extends String> cachedRaw;
    private static volatile Map<ResourceLocation, List<BossRevivesSection.Entry>> cachedTable = Map.of();

    private BossRevives() {
    }

    /**
     * The entry matching this entity right now, or {@code null} when none applies. Several
     * entries can share one entity type; an entry whose {@code flag}/{@code phase} selector
     * matches wins, otherwise the first entry without a selector is used.
     */
    public static BossRevivesSection.Entry entryFor(LivingEntity entity) {
        List<BossRevivesSection.Entry> candidates = table().get(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        if (candidates == null) {
            return null;
        }
        BossRevivesSection.Entry fallback = null;
        CompoundTag data = null;
        // MIN_VALUE marks a phase not read yet, so reflection runs only when a phase selector is
        // reached.
        int phase = Integer.MIN_VALUE;
        for (BossRevivesSection.Entry candidate : candidates) {
            // Only the first entry without a selector is kept; later ones for the same type are
            // never used.
            if (!candidate.hasSelector()) {
                if (fallback == null) {
                    fallback = candidate;
                }
                continue;
            }
            if (candidate.flag() == null) {
                if (phase == Integer.MIN_VALUE) {
                    phase = phaseOf(entity);
                }
                if (phase == candidate.phase()) {
                    return candidate;
                }
            } else {
                if (data == null) {
                    data = entity.getPersistentData();
                }
                // getBoolean treats a missing flag as false, so flagWanted=false also matches
                // entities that never had the flag set.
                if (data.getBoolean(candidate.flag()) == candidate.flagWanted()) {
                    return candidate;
                }
            }
        }
        return fallback;
    }

    /**
     * The entity's public, non-static {@code int getPhase()} value, read reflectively; {@code -1}
     * when the class has no such method or the call fails.
     */
    public static int phaseOf(LivingEntity entity) {
        Method getter = PHASE_GETTER.get(entity.getClass());
        if (getter == null) {
            return -1;
        }
        try {
            // A return value that is not an Integer gives -1, the same as a failed call.
            return getter.invoke(entity) instanceof Integer phase ? phase : -1;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return -1;
        }
    }

    private static Map<ResourceLocation, List<BossRevivesSection.Entry>> table() {
        List<? extends String> raw = BossRevivesSection.bosses();
        // A fast path for when the config hands back the same list object, which avoids comparing
        // the strings.
        if (raw == cachedRaw) {
            return cachedTable; // same list object - skip the string diff entirely
        }
        // An equal list that is a different object is remembered as well, so the next call can
        // take the identity path.
        if (raw != null && raw.equals(cachedRaw)) {
            cachedRaw = raw;
            return cachedTable;
        }

        Map<ResourceLocation, List<BossRevivesSection.Entry>> rebuilt = new HashMap<>();
        if (raw != null) {
            for (Object element : raw) {
                // Entries that are not strings, or that fail to parse, are logged and skipped; the
                // rest of the table still loads.
                BossRevivesSection.Entry entry = element instanceof String text
                        ? BossRevivesSection.parse(text)
                        : null;
                if (entry == null) {
                    LOG.warn("[boss_revives] ignoring invalid entry '{}' (expected <entity id>|<revives>|<cost>)",
                            element);
                    continue;
                }
                rebuilt.computeIfAbsent(entry.type(), key -> new ArrayList<>()).add(entry);
            }
        }
        // Both the lists and the map are made read-only because callers share the cached table.
        rebuilt.replaceAll((key, entries) -> Collections.unmodifiableList(entries));
        cachedTable = Collections.unmodifiableMap(rebuilt);
        cachedRaw = raw;
        return cachedTable;
    }

    private static boolean candidate(LivingEntity entity) {
        // Players, client-side entities and a disabled feature are never handled here.
        return !(entity instanceof Player)
                && !entity.level().isClientSide()
                && BossRevivesSection.enabled();
    }

    /** Whether {@code entity} is a listed revive subject that is not the player's own mob. */
    public static boolean isHostileListed(LivingEntity entity) {
        return candidate(entity) && entryFor(entity) != null && !BossBarRules.isFriendlyCached(entity);
    }

    /** Whether this entity's deaths are handled by the revive logic instead of the death stop. */
    public static boolean replacesDeathStop(LivingEntity entity) {
        return isHostileListed(entity);
    }

    /**
     * Tries to pull {@code entity} back from a lethal damage event. Returns {@code true} when the
     * death must be cancelled: this call paid a revive, or the entity is still inside the grace
     * window of its last revive. When {@code skipRevive} is set nothing is done.
     */
    public static boolean tryRevive(LivingEntity entity, DamageSource source, boolean skipRevive) {
        if (skipRevive || entity.isRemoved() || !candidate(entity)) {
            return false;
        }
        // Checked before the grace window, so a kill target dies even if it was revived a moment
        // ago.
        if (TrnGuards.isKillTarget(entity)) {
            // A kill target dies; a revive here would undo the kill.
            return false;
        }

        // Still inside the grace window of the last revive: that revive covers this hit too.
        int sinceRevive = ticksSinceRevive(entity);
        // Any lethal event within reviveGraceTicks of the last revive is cancelled without paying
        // again or counting another revive.
        if (sinceRevive >= 0) {
            if (!(entity.getHealth() > 0.0F)) {
                // In the revive tick itself health goes back to the revive refill, later only to
                // the grace floor.
                entity.setHealth(sinceRevive == 0
                        ? Math.max(1.0F, Math.min(EffectStorage.getSeveranceMaxHealth(entity), entity.getMaxHealth()))
                        : graceFloor(entity));
            }
            LOG.info("[boss_revives] {}: another lethal event ({}) {} - covered by that revive",
                    entity.getName().getString(),
                    source == null ? "?" : source.getMsgId(),
                    sinceRevive == 0 ? "in the tick of its last revive" : sinceRevive + " ticks after its last revive");
            return true;
        }

        BossRevivesSection.Entry bossEntry = entryFor(entity);
        if (bossEntry == null || BossBarRules.isFriendlyCached(entity)) {
            return false; // no entry applies, or it is the player's own mob
        }

        CompoundTag tag = entity.getPersistentData();
        // A stored count only applies while NBT_ENTRY still names this entry's key; after the
        // table changes, the count starts again at 0. A negative stored count is read as 0.
        int used = bossEntry.key().equals(tag.getString(NBT_ENTRY)) ? Math.max(0, tag.getInt(NBT_USED)) : 0;
        String bossName = entity.getName().getString();
        if (used >= bossEntry.revives()) {
            LOG.info("[boss_revives] {} ({}) dies: all {} revives used", bossName, bossEntry.key(), bossEntry.revives());
            return false;
        }

        IExistence storage = TensuraStorages.getExistenceFrom(entity);
        double magicule = storage.getMagicule();
        double maxMagicule = EnergyHelper.getMaxMagicule(entity);
        double cost = bossEntry.cost(maxMagicule);
        // A percentage cost that rounds to nothing, for example because max magicules is 0, counts
        // as unpayable. The boss then dies rather than reviving for free.
        if (bossEntry.amount() > 0.0D && !(cost > 0.0D)) {
            LOG.info("[boss_revives] {} ({}) dies: {}% of {} max magicules leaves nothing to pay with",
                    bossName, bossEntry.key(), bossEntry.amount(), (long) maxMagicule);
            return false;
        }
        // Written as a negated >= so that a NaN magicule or cost also ends in death.
        if (!(magicule >= cost)) {
            LOG.info("[boss_revives] {} ({}) dies: {} magicules, a revive costs {}",
                    bossName, bossEntry.key(), (long) magicule, (long) Math.ceil(cost));
            return false;
        }

        // Lift the max-health cuts before reading the Severance cap, so the refill is not held
        // down by them. They are put back if the revive fails below.
        List<AttributeModifier> lifted = liftMaxHealthCuts(entity);
        // Read after the cuts are lifted, so the cap reflects the restored max health.
        float cap = EffectStorage.getSeveranceMaxHealth(entity);
        // A cap of 0 or less means Severance has taken all of the max health. No magicules are
        // spent, and the lifted cuts go back on.
        if (!(cap > 0.0F)) {
            putBackMaxHealthCuts(entity, lifted);
            LOG.info("[boss_revives] {} ({}) dies: Severance covers its whole max health", bossName, bossEntry.key());
            return false;
        }

        if (cost > 0.0D) {
            // Leave at least 1 magicule when the boss had that much.
            storage.setMagicule(magicule - cost > 0.0D || magicule < 1.0D ? magicule - cost : 1.0D);
        }
        // The refill never goes above the current max health, even when the Severance cap is
        // higher.
        entity.setHealth(Math.min(cap, entity.getMaxHealth()));
        if (entity.getAttributes().hasAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH)) {
            storage.setSpiritualHealth(entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        }
        storage.markDirty();
        // Stop fire from killing the revived boss again right away.
        entity.clearFire();

        // The counter and the entry key are written only after a successful revive, so a failed
        // attempt uses up nothing.
        used += 1;
        tag.putInt(NBT_USED, used);
        tag.putString(NBT_ENTRY, bossEntry.key());
        markRevived(entity);
        refreshBossBars(entity);
        // The number of lives left after this revive. With 3 revives configured, the first revive
        // announces 2.
        announce(entity, bossEntry.revives() - used);
        LOG.info("[boss_revives] {} ({}) revived {}/{} by {}: paid {} magicules ({} -> {}), health {}{}",
                bossName, bossEntry.key(), used, bossEntry.revives(), source == null ? "?" : source.getMsgId(),
                (long) Math.ceil(cost), (long) magicule, (long) storage.getMagicule(),
                entity.getHealth(), lifted.isEmpty() ? "" : ", lifted max-health cuts " + describe(lifted));
        return true;
    }

    /**
     * Whether a health change for an entity revived within the grace window is absorbed. After
     * the revive tick, health is lifted back up to the grace floor.
     */
    public static boolean absorbZeroHealth(LivingEntity entity) {
        // A zero or negative health change is never absorbed here, and neither is anything on the
        // client.
        if (!(entity.getHealth() > 0.0F) || entity.level().isClientSide()) {
            return false;
        }
        int ticks = ticksSinceRevive(entity);
        if (ticks < 0 || !BossRevivesSection.enabled() || TrnGuards.isKillTarget(entity)) {
            return false;
        }
        // Inside the revive tick the change is absorbed without raising health, because tryRevive
        // has already set the refill.
        if (ticks > 0) {
            float floor = graceFloor(entity);
            if (entity.getHealth() < floor) {
                entity.setHealth(floor);
            }
        }
        return true;
    }

    /**
     * Health floor for hits inside the grace window: at most 1, and no more than the Severance
     * cap when one applies.
     */
    private static float graceFloor(LivingEntity entity) {
        float cap = Math.min(EffectStorage.getSeveranceMaxHealth(entity), entity.getMaxHealth());
        // Example: a Severance cap of 0.4 with a max of 20 gives a floor of 0.4. A cap of 0 falls
        // back to min(1, max health).
        return cap > 0.0F ? Math.min(1.0F, cap) : Math.min(1.0F, entity.getMaxHealth());
    }

    /**
     * How many ticks ago {@code entity} was last revived, or {@code -1} when that is not within
     * the configured grace window. A negative delta (the server tick counter restarted) also
     * counts as none.
     */
    private static int ticksSinceRevive(LivingEntity entity) {
        Integer stamped = REVIVED_TICK.get(entity);
        if (stamped == null) {
            return -1;
        }
        MinecraftServer server = entity.getServer();
        if (server == null) {
            return -1;
        }
        // Example: stamped at tick 1000, the server now at 1003 and a grace of 5 gives 3. At tick
        // 1006 the result is -1.
        int ago = server.getTickCount() - stamped;
        if (ago < 0 || ago > BossRevivesSection.reviveGraceTicks()) {
            return -1;
        }
        return ago;
    }

    private static void markRevived(LivingEntity entity) {
        MinecraftServer server = entity.getServer();
        if (server == null) {
            return;
        }
        int now = server.getTickCount();
        int grace = BossRevivesSection.reviveGraceTicks();
        synchronized (REVIVED_TICK) {
            // A synchronizedMap's views must be iterated while holding the map's lock. Each new
            // stamp also prunes entries that are outside the window or come from a restarted tick
            // counter.
            REVIVED_TICK.values().removeIf(tick -> {
                int ago = now - tick;
                return ago > grace || now < tick;
            });
            REVIVED_TICK.put(entity, now);
        }
    }

    private static List<AttributeModifier> liftMaxHealthCuts(LivingEntity entity) {
        if (!BossRevivesSection.restoreMaxHealthCuts()) {
            return List.of();
        }
        AttributeInstance attribute = entity.getAttribute(Attributes.MAX_HEALTH);
        if (attribute == null) {
            return List.of();
        }
        List<AttributeModifier> removed = null;
        for (ResourceLocation id : MAX_HEALTH_CUTS) {
            AttributeModifier modifier = attribute.getModifier(id);
            // Only negative modifiers are lifted.
            if (modifier != null && modifier.amount() < 0.0D) {
                attribute.removeModifier(id);
                // The list is created only when something is lifted; otherwise the shared empty
                // list is returned.
                if (removed == null) {
                    removed = new ArrayList<>(MAX_HEALTH_CUTS.length);
                }
                removed.add(modifier);
            }
        }
        return removed == null ? List.of() : removed;
    }

    private static void putBackMaxHealthCuts(LivingEntity entity, List<AttributeModifier> removed) {
        if (removed.isEmpty()) {
            return;
        }
        AttributeInstance attribute = entity.getAttribute(Attributes.MAX_HEALTH);
        if (attribute == null) {
            return;
        }
        for (AttributeModifier modifier : removed) {
            // Skips any id that was added again in the meantime, so the same modifier is never
            // added twice.
            if (!attribute.hasModifier(modifier.id())) {
                attribute.addPermanentModifier(modifier);
            }
        }
    }

    private static String describe(List<AttributeModifier> modifiers) {
        StringBuilder out = new StringBuilder();
        for (AttributeModifier modifier : modifiers) {
            if (out.length() > 0) {
                out.append(", ");
            }
            out.append(modifier.id()).append(' ').append(modifier.amount());
        }
        return out.toString();
    }

    /**
     * Sets every {@code ServerBossEvent} field held by the entity's class hierarchy to the
     * entity's current health fraction. Failures only leave a stale bar and are swallowed.
     */
    private static void refreshBossBars(LivingEntity entity) {
        // Health divided by max health, clamped to 0..1; for example, 10/40 gives 0.25. A max of 0
        // shows a full bar.
        float progress = entity.getMaxHealth() > 0.0F
                ? Math.max(0.0F, Math.min(1.0F, entity.getHealth() / entity.getMaxHealth()))
                : 1.0F;
        for (Field field : BAR_FIELDS.get(entity.getClass())) {
            try {
                if (field.get(entity) instanceof ServerBossEvent bar) {
                    bar.setProgress(progress);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // stale bar only; never break the death handler over it
            }
        }
    }

    private static final ClassValue<Field[]> BAR_FIELDS = new ClassValue<>() {
        // The field list is computed once for each class and then reused on every revive.
        @Override protected Field[] computeValue(Class<?> cls) {
            List<Field> fields = new ArrayList<>();
            // Walks up the superclasses, so bars declared in a parent boss class are updated too.
            for (Class<?> ancestor = cls; ancestor != null && ancestor != Object.class;
                    ancestor = ancestor.getSuperclass()) {
                Field[] declared;
                try {
                    declared = ancestor.getDeclaredFields();
                } catch (RuntimeException | LinkageError e) {
                    continue; // one unreadable ancestor must not hide bars declared above it
                }
                for (Field field : declared) {
                    // Only instance fields whose type is ServerBossEvent or a subtype are
                    // collected.
                    if (Modifier.isStatic(field.getModifiers())
                            || !ServerBossEvent.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        fields.add(field);
                    } catch (RuntimeException e) {
                        // not accessible; skip this field
                    }
                }
            }
            return fields.toArray(new Field[0]);
        }
    };

    private static void announce(LivingEntity boss, int remaining) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        // 0 and 1 use their own messages; every other count is passed to MSG_REVIVED as an
        // argument.
        Component text = switch (remaining) {
            case 0 -> Component.translatable(MSG_REVIVED_LAST, boss.getDisplayName());
            case 1 -> Component.translatable(MSG_REVIVED_ONE, boss.getDisplayName());
            default -> Component.translatable(MSG_REVIVED, boss.getDisplayName(), remaining);
        };
        // Shown on the action bar of players within ANNOUNCE_RADIUS.
        text = text.copy().withStyle(ChatFormatting.GOLD);
        // Compares squared distances, which avoids a square root for each player.
        double radiusSq = ANNOUNCE_RADIUS * ANNOUNCE_RADIUS;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(boss) <= radiusSq) {
                // true shows the text on the action bar rather than in chat.
                player.displayClientMessage(text, true);
            }
        }
    }
}
