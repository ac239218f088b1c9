/*
 * Writes only the explanatory comment for [boss_regen_tiers]; define creates no keys and sets
 * every value field to null. Each getter instead looks up a field of the same name on the
 * "rebalanced" mod's BossRegenTiersSection class through ForeignConfig.read, passing this class's
 * DEF_ constant as the default. Tier list rows are bare entity ids, validated by isSelector and
 * converted by parseSelector into BossRevivesSection entries, so they follow that class's id
 * rules.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Boss regeneration tiers (pack 1.5.0) - how much a capped boss heals depends on how strong it is.
 * Only the section comment is written here; the values are read from the "rebalanced" mod's
 * BossRegenTiersSection, with the defaults below when it is absent.
 */
public final class BossRegenTiersSection {
    private BossRegenTiersSection() {}

    public static final boolean DEF_ENABLED = true;
    /**
     * A percent of max HP per pulse, not a fraction: 0.1 on a 10,000-HP boss gives 10 HP.
     */
    public static final double DEF_STRONG_PERCENT = 0.1D;
    public static final int DEF_MIN_NULLIFICATIONS = 10;
    public static final int MAX_MIN_NULLIFICATIONS = 64;
    /**
     * Both tier lists start out empty.
     */
    public static final List<String> DEF_STRONG_BOSSES = List.of();
    public static final List<String> DEF_NORMAL_BOSSES = List.of();

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.DoubleValue STRONG_PERCENT;
    public static ModConfigSpec.IntValue MIN_NULLIFICATIONS;
    public static ModConfigSpec.ConfigValue<List<? extends String>> STRONG_BOSSES;
    public static ModConfigSpec.ConfigValue<List<? extends String>> NORMAL_BOSSES;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Boss regeneration tiers (pack 1.5.0) - how much a capped boss heals depends on how strong it is.",
                        "[bosses] caps the Infinite Regeneration of Veldora, Velzard, Velgrynd, Milim and Masayuki, and of the",
                        "bosses in [bosses] extraCappedBosses (Luminous Valentine, Avalon / Novari), to a small heal every 10",
                        "ticks. With the tiers on, the bosses that hold (nearly) every Nullification in the game heal at the",
                        "lower 'strong' rate below, and every other capped boss keeps [bosses] regenCapPercentPer10Ticks (the",
                        "'normal' rate, 0.2 by default).",
                        "Default split: Veldora (22 Nullifications), Velzard (22), Masayuki / Rudra (23) and Luminous Valentine",
                        "(14) are strong: 0.1% of max HP per pulse = 10 HP per pulse on a 10,000-HP boss (20 HP per second).",
                        "Velgrynd (2) and Milim (4) stay normal: 0.2% = 20 HP per pulse (40 HP per second). Avalon / Novari (22)",
                        "would be strong too, but its Infinite Regeneration never runs (it refuses every potion effect).",
                        "To keep Luminous Valentine at the normal rate, add \"tensura_neb:luminous_valentine\" to normalTierBosses.",
                        "A boss's Nullifications are counted once, at its first capped heal, and saved on the boss",
                        "(NeoForgeData.tensura_bugfixes_nullifications): sealing or removing its Nullifications during the",
                        "fight does not move it to the faster tier. The threshold and the lists are read live.")
                .push("boss_regen_tiers");
        // These fields never receive handles here; values come only through the getters below.
        ENABLED = null;
        STRONG_PERCENT = null;
        MIN_NULLIFICATIONS = null;
        STRONG_BOSSES = null;
        NORMAL_BOSSES = null;
        b.pop();
    }

    public static boolean enabled() {
        // Each getter falls back to its DEF_ constant when the "rebalanced" mod or its field is
        // absent.
        return ForeignConfig.read("rebalanced", "BossRegenTiersSection", "ENABLED", DEF_ENABLED).booleanValue();
    }

    /**
     * The result of read is unboxed with doubleValue, matching the Double default passed in.
     */
    public static double strongPercent() {
        return ForeignConfig.read("rebalanced", "BossRegenTiersSection", "STRONG_PERCENT", DEF_STRONG_PERCENT).doubleValue();
    }

    public static int minNullifications() {
        return ForeignConfig.read("rebalanced", "BossRegenTiersSection", "MIN_NULLIFICATIONS", DEF_MIN_NULLIFICATIONS).intValue();
    }

    /**
     * The list is returned as read, without isSelector being run over its rows here.
     */
    public static List<? extends String> strongBosses() {
        return ForeignConfig.read("rebalanced", "BossRegenTiersSection", "STRONG_BOSSES", DEF_STRONG_BOSSES);
    }

    public static List<? extends String> normalBosses() {
        return ForeignConfig.read("rebalanced", "BossRegenTiersSection", "NORMAL_BOSSES", DEF_NORMAL_BOSSES);
    }

    /**
     * Has the shape of an element validator: it takes an Object, so non-String values are rejected
     * before any parsing.
     */
    public static boolean isSelector(Object value) {
        return value instanceof String s && parseSelector(s) != null;
    }

    /** A tier list entry is a bare entity id (no '|'); it is parsed as a revive entry with a 0|0 level range. */
    public static BossRevivesSection.Entry parseSelector(String s) {
        // A '|' anywhere rejects the row, so a tier entry cannot carry a level range of its own;
        // null input also returns null.
        if (s == null || s.indexOf('|') >= 0) {
            return null;
        }
        // "tensura_neb:luminous_valentine" becomes "tensura_neb:luminous_valentine|0|0", and the
        // row is valid only if BossRevivesSection.parse accepts that string. Trimming first keeps
        // spaces from landing before the '|'.
        return BossRevivesSection.parse(s.trim() + "|0|0");
    }
}
