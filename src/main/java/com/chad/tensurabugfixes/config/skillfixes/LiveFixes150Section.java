/*
 * Declares the switches for the skill-book Soul Energy summary and Heavy Metal's duration, under
 * "skill_books" and "trn_skills". The retired-skills switch is not defined here: its section is
 * pushed and popped empty, its field is set to null, and refuseBeforeCharges reads it from another
 * config through ForeignConfig.read. The other two accessors use SkillFixesConfig.get with their
 * DEF_ constants.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The 1.5.0 live-behaviour fix knobs: the skill-book Soul Energy summary and Heavy Metal's metal
 * body. The retired skills' refusal switch is read from the "rebalanced" config instead.
 */
public final class LiveFixes150Section {

    /**
     * define leaves REFUSE_BEFORE_CHARGES null and fills only the other two handles.
     */
    public static ModConfigSpec.BooleanValue REFUSE_BEFORE_CHARGES;
    public static ModConfigSpec.BooleanValue SOUL_ENERGY_SUMMARY;
    public static ModConfigSpec.BooleanValue HEAVY_METAL_LASTS;

    /**
     * DEF_REFUSE_BEFORE_CHARGES is the fallback passed to ForeignConfig.read. The other two are
     * the accessors' fallbacks, while define passes a literal true.
     */
    public static final boolean DEF_REFUSE_BEFORE_CHARGES = true;
    public static final boolean DEF_SOUL_ENERGY_SUMMARY = true;
    public static final boolean DEF_HEAVY_METAL_LASTS = true;

    private LiveFixes150Section() {}

    public static void define(ModConfigSpec.Builder b) {
        // Pushes and pops retired_skills with no define in between, so this section holds no key
        // of its own.
        b.push("retired_skills");
        REFUSE_BEFORE_CHARGES = null;
        b.pop();
        b.comment("Skill books (tensura_skill_books) and Soul Energy (pack 1.5.0).",
                        "A random skill book tries Uniques one after another until one can be learned. Stock, every Unique you cannot",
                        "afford printed its own red \"You did not have enough Soul Energy\" line (up to about 120 lines for one book),",
                        "and a book that found none ended with \"This study book points to an invalid skill\", which is not the reason.")
                .push("skill_books");
        SOUL_ENERGY_SUMMARY = b.comment(
                        "Replace those lines with ONE summary: how many Uniques were skipped for want of Soul Energy, what the",
                        "cheapest of them needs and what you have; the book is kept when none was affordable. What is learned and",
                        "what it costs do not change. false = stock (one line per skipped Unique, then the invalid-skill message).")
                .define("soulEnergySummary", true);
        b.pop();
        // A separate push and pop from skill_books, so this key's path is
        // trn_skills.heavyMetalLasts.
        b.push("trn_skills");
        HEAVY_METAL_LASTS = b.comment(
                        "1.5.0 (live fix): Heavy Metal's metal body (trnightmare:metal_mode: +10 attack, +30.1 armour, no knockback)",
                        "lasts its full duration (180 s, 360 s mastered) instead of ending one tick after the press, and its after-",
                        "effects (half your current Magicule and Aura, Weakness II, Fragility II, Paralysis II for 600 s) come when it",
                        "ends. trnightmare returns \"remove me\" from the effect's tick (a 1.20 -> 1.21 port slip). false = stock (the",
                        "metal body ends at once and the after-effects follow immediately).")
                .define("heavyMetalLasts", true);
        b.pop();
    }

    /**
     * The class and field names are passed as string literals, so renaming this class or its field
     * does not change what is looked up; the strings must stay as they are for the lookup to keep
     * its target in "rebalanced".
     */
    public static boolean refuseBeforeCharges() { return ForeignConfig.read("rebalanced", "LiveFixes150Section", "REFUSE_BEFORE_CHARGES", DEF_REFUSE_BEFORE_CHARGES); }
    /**
     * Both local accessors pair their handle with its DEF_ constant in SkillFixesConfig.get.
     */
    public static boolean soulEnergySummary() { return SkillFixesConfig.get(SOUL_ENERGY_SUMMARY, DEF_SOUL_ENERGY_SUMMARY); }
    public static boolean heavyMetalLasts() { return SkillFixesConfig.get(HEAVY_METAL_LASTS, DEF_HEAVY_METAL_LASTS); }
}
