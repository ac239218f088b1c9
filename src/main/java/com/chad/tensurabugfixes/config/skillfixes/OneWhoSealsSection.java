/*
 * Configures the one_who_seals section. Only enoughIsEnoughRules is defined in this spec, and it
 * is read through SkillFixesConfig. define sets the three Suppress fields to null. suppressGate,
 * suppressEpRatio and suppressMaxStoneEp read those settings from the rebalanced namespace through
 * ForeignConfig instead, with the DEF_ constants or a literal true as fallbacks.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension The One Who Seals.
 *
 */
public final class OneWhoSealsSection {
    /**
     * Equal to the literal true that suppressGate passes as its fallback, but not referenced by
     * it.
     */
    public static final boolean DEF_SUPPRESS_GATE = true;
    /**
     * Fallback for suppressEpRatio: 5.0.
     */
    public static final double DEF_SUPPRESS_EP_RATIO = 5.0;
    /**
     * Fallback for suppressMaxStoneEp: 20000.0.
     */
    public static final double DEF_SUPPRESS_MAX_STONE_EP = 20000.0;
    /**
     * Not passed to define or to enoughRules, which both use literal true.
     */
    public static final boolean DEF_ENOUGH_RULES = true;
    public static ModConfigSpec.BooleanValue SUPPRESS_GATE;
    public static ModConfigSpec.DoubleValue SUPPRESS_EP_RATIO;
    public static ModConfigSpec.DoubleValue SUPPRESS_MAX_STONE_EP;

    public static ModConfigSpec.BooleanValue ENOUGH_RULES;

    private OneWhoSealsSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("ascension The One Who Seals. Suppress while sneaking moves 20% (30% mastered) of the looked-at creature's",
                        "base max aura and max magicule into a Suppression Stone that you eat for PERMANENT max EP. Stock it had no",
                        "EP gate and no boss check: two free presses took 1,020,000 EP off one boss. Enough is Enough deletes a",
                        "random skill from whatever you look at, co-op players included, and hands you a Skill Stone.")
                .push("one_who_seals");
        // These fields are nulled rather than defined, so no Suppress keys appear in this section.
        // Dereferencing them would throw NullPointerException, so read the settings through the
        // getters below.
        SUPPRESS_GATE = null;
        SUPPRESS_EP_RATIO = null;
        SUPPRESS_MAX_STONE_EP = null;
        // The key in the file is enoughIsEnoughRules.
        ENOUGH_RULES = b.comment("Enough is Enough refuses protected targets and #tensura:no_skill_plunder targets (players and the",
                        "protected bosses) with a message, and never takes a #tensura:no_plundering skill. false = stock.",
                        "Default: true")
                .define("enoughIsEnoughRules", true);
        // Closes one_who_seals after its only define.
        b.pop();
    }

    /** Read from the rebalanced config (see {@link ForeignConfig}). */
    public static boolean suppressGate() {
        // The fully qualified name refers to the same ForeignConfig that is imported above.
        return com.chad.tensurabugfixes.compat.ForeignConfig
                .read("rebalanced", "OneWhoSealsSection", "SUPPRESS_GATE", true);
    }

    public static double suppressEpRatio() {
        // The lookup key is the class name "OneWhoSealsSection" plus the field name.
        return com.chad.tensurabugfixes.compat.ForeignConfig
                .read("rebalanced", "OneWhoSealsSection", "SUPPRESS_EP_RATIO", DEF_SUPPRESS_EP_RATIO);
    }

    /**
     * Uses the same namespace and class-name key as the other two Suppress getters, with the field
     * name SUPPRESS_MAX_STONE_EP.
     */
    public static double suppressMaxStoneEp() {
        return com.chad.tensurabugfixes.compat.ForeignConfig
                .read("rebalanced", "OneWhoSealsSection", "SUPPRESS_MAX_STONE_EP", DEF_SUPPRESS_MAX_STONE_EP);
    }

    /** Enough is Enough refuses protected and no_skill_plunder targets. */

    public static boolean enoughRules() { return SkillFixesConfig.get(ENOUGH_RULES, true); }
}
