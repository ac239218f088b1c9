package com.chad.tensurabugfixes.skillfixes.bosses;

import com.chad.tensurabugfixes.config.skillfixes.BossRegenTiersSection;
import com.chad.tensurabugfixes.config.skillfixes.BossesSection;
import com.chad.tensurabugfixes.config.skillfixes.BossRevivesSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The two boss tiers the regen cap runs at. Both caps are fractions of the
 * wearer's own current maximum health (see {@link BossRegenCap#healCap});
 * which tier a boss runs at decides how much of its health one regen pulse
 * may bring back.
 *
 * <p>The tier is chosen by matching against the {@code normalTierBosses}
 * and {@code strongTierBosses} lists of BossRegenTiersSection (normal first) -
 * entity type id, optionally narrowed by a boolean flag or a trNightmare
 * sentient-boss phase. Anything matching neither list is the STRONG tier when
 * {@code minNullifications} is positive and it has at least that many
 * nullification resist skills, NORMAL otherwise. With the tiers section
 * disabled, only the NORMAL percent (REGEN_CAP_PERCENT) applies.
 */
public final class BossRegenTiers {

    private static final org.slf4j.Logger LOG =
        org.slf4j.LoggerFactory.getLogger("TensuraBugFixes/BossRegenTiers");

    /** Persistent-data key caching the nullification count. */
    public static final String COUNT_KEY = "tensura_bugfixes_nullifications";

    private static volatile Object cachedStrongRaw;
    private static volatile List<BossRevivesSection.Entry> cachedStrong = List.of();
    private static volatile Object cachedNormalRaw;
    private static volatile List<BossRevivesSection.Entry> cachedNormal = List.of();
    /** Set once the first tier-test failure has been logged (see {@link #percentFor}). */
    private static volatile boolean warned;

    private BossRegenTiers() {}

    /**
     * {@code entity}'s regen cap as a percent: the NORMAL tier percent
     * (REGEN_CAP_PERCENT), or the STRONG tier percent when the boss
     * qualifies as strong.
     *
     * <p>If the tier test throws a RuntimeException, the NORMAL percent is
     * returned and only the first such failure is logged.
     */
    public static double percentFor(LivingEntity entity) {
        // Normal tier percent, read through ForeignConfig.
        double normal = com.chad.tensurabugfixes.compat.ForeignConfig.read("rebalanced", "BossesSection",
            "REGEN_CAP_PERCENT", BossesSection.DEFAULT_CAP_PERCENT);
        // With tiers disabled, isStrong is never run, so no skill scan or tier-list parse happens.
        if (!BossRegenTiersSection.enabled()) return normal;
        try {
            return isStrong(entity) ? BossRegenTiersSection.strongPercent() : normal;
        } catch (RuntimeException e) {
            // The flag is not atomic, so two threads failing at the same moment may each log once.
            // After that, failures fall back to NORMAL silently.
            if (!warned) {
                warned = true;
                LOG.warn("[boss_regen_tiers] tier test failed for {}; using the normal tier from now on for such errors", entity, e);
            }
            return normal;
        }
    }

    /** Whether {@code entity} qualifies for the strong tier. */
    public static boolean isStrong(LivingEntity entity) {
        // The normal list is checked first, so an entity listed in both lists always runs at the
        // NORMAL tier.
        if (matchesAny(normalList(), entity)) return false;
        if (matchesAny(strongList(), entity)) return true;
        int threshold = BossRegenTiersSection.minNullifications();
        // A threshold of zero or less turns off the nullification rule, and the skill count is
        // never taken.
        return threshold > 0 && nullificationCount(entity) >= threshold;
    }

    /**
     * How many learned Tensura ResistSkills of type NULLIFICATION
     * {@code entity} has. The count is computed once and then cached in the
     * entity's persistent data under {@link #COUNT_KEY}.
     */
    public static int nullificationCount(LivingEntity entity) {
        net.minecraft.nbt.CompoundTag pd = entity.getPersistentData();
        // A key stored with a type other than int is not trusted and gets
        // recounted and overwritten. Once cached, the count never changes, even if the entity
        // later learns or loses skills.
        if (pd.contains(COUNT_KEY, net.minecraft.nbt.Tag.TAG_INT)) return pd.getInt(COUNT_KEY);
        int count = countNullifications(entity);
        pd.putInt(COUNT_KEY, count);
        return count;
    }

    /** The uncached count - one pass over the entity's learned skills. */
    public static int countNullifications(LivingEntity entity) {
        int count = 0;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (instance != null && instance.getSkill() instanceof ResistSkill resist
                && resist.getResistType() == ResistSkill.ResistType.NULLIFICATION) count++;
        }
        return count;
    }

    /** Whether any entry of {@code list} matches {@code entity} right now. */
    private static boolean matchesAny(List<BossRevivesSection.Entry> list, LivingEntity entity) {
        if (list.isEmpty()) return false;
        ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        net.minecraft.nbt.CompoundTag data = null;
        // MIN_VALUE marks a phase that has not been read yet; phaseOf is called only if an entry
        // for this type has a phase gate.
        int phase = Integer.MIN_VALUE;                  // read at most once per call
        for (BossRevivesSection.Entry entry : list) {
            // Several entries may share a type, so a failing gate falls through to the next entry
            // instead of returning false.
            if (!entry.type().equals(typeId)) continue;
            if (entry.phase() >= 0) {
                if (phase == Integer.MIN_VALUE) phase = BossRevives.phaseOf(entity);
                if (phase == entry.phase()) return true;
            } else if (entry.flag() == null) {
                return true;                            // no gate - all phases
            } else {
                if (data == null) data = entity.getPersistentData();
                // A missing flag reads as false, so an entry of the form [!flag] matches entities
                // that never had the flag set.
                if (data.getBoolean(entry.flag()) == entry.flagWanted()) return true;
            }
        }
        return false;
    }

    private static List<BossRevivesSection.Entry> strongList() {
        java.util.List<? extends String> raw = BossRegenTiersSection.strongBosses();
        // Identity check as in BossRegenCap: only a new list object triggers a reparse.
        if (raw != cachedStrongRaw) {
            // The list is published before its raw marker, matching the ordering used for
            // extraIds.
            cachedStrong = parse(raw, "strongTierBosses");
            cachedStrongRaw = raw;
        }
        return cachedStrong;
    }

    private static List<BossRevivesSection.Entry> normalList() {
        java.util.List<? extends String> raw = BossRegenTiersSection.normalBosses();
        if (raw != cachedNormalRaw) {
            cachedNormal = parse(raw, "normalTierBosses");
            cachedNormalRaw = raw;
        }
        return cachedNormal;
    }

    private static List<BossRevivesSection.Entry> parse(List<? extends String> raw, String name) {
        if (raw == null || raw.isEmpty()) return List.of();
        List<BossRevivesSection.Entry> out = new java.util.ArrayList<>();
        for (Object value : raw) {
            BossRevivesSection.Entry entry = value instanceof String s ? BossRegenTiersSection.parseSelector(s) : null;
            if (entry == null) {
                // Invalid entries are logged on each reparse and left out, so the rest of the list
                // still applies.
                LOG.warn("[boss_regen_tiers] ignoring invalid {} entry '{}' (expected <entity id>, <entity id>[flag], <entity id>[!flag] or <entity id>[phase=N])", name, value);
                continue;
            }
            out.add(entry);
        }
        return java.util.Collections.unmodifiableList(out);
    }
}
