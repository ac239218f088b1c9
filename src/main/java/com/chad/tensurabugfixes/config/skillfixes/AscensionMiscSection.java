/*
 * Defines the ascension_misc table on a builder supplied by the caller and exposes each setting
 * through a static accessor. define is what assigns the value handles, so it must run before the
 * caller builds its spec and before any accessor is expected to see a configured value. Each
 * accessor passes its handle and a fallback value to SkillFixesConfig.get. The DEF_ constants
 * supply both the definition defaults and those fallbacks, and every boolean one is true.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class AscensionMiscSection {
    public static final boolean DEF_EYE_OF_MIND_TAGS = true;
    public static final boolean DEF_MODE_KEYED_COOLDOWNS = true;
    public static final boolean DEF_SHRINE_PRECHECK = true;
    public static final boolean DEF_DUP_BLOCK = true;
    public static final boolean DEF_RESPECT_DAMAGE_CANCELLATION = true;

    /**
     * Four item ids, each with an explicit namespace, so every one passes isItemId.
     */
    public static final List<String> DEF_DUP_BLOCKED = List.of(
            "ascension:suppression_stone", "ascension:majin_candy",
            "ascension:skill_stone", "ascension:sealing_stone");

    /**
     * These handles are non-final and stay null until define assigns them.
     */
    public static ModConfigSpec.BooleanValue EYE_OF_MIND_TAGS;
    public static ModConfigSpec.BooleanValue MODE_KEYED_COOLDOWNS;
    public static ModConfigSpec.BooleanValue SHRINE_PRECHECK;
    public static ModConfigSpec.BooleanValue DUP_BLOCK;
    public static ModConfigSpec.BooleanValue RESPECT_DAMAGE_CANCELLATION;
    public static ModConfigSpec.BooleanValue BIRD_PROTECTED_TARGETS;
    public static ModConfigSpec.ConfigValue<List<? extends String>> DUP_BLOCKED;

    private AscensionMiscSection() {}

    /**
     * Uses the caller's builder, so it must be called while that builder sits where this table
     * belongs and before the builder is built. The push/pop pair keeps every key below under
     * ascension_misc.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("Smaller ascension skill fixes.").push("ascension_misc");

        BIRD_PROTECTED_TARGETS = b.comment(
                        "Bird attacks, Guilt, lantern debuffs, reflection and Absolute Sentence skip allied/protected targets.")
                .define("birdProtectedTargets", DEF_EYE_OF_MIND_TAGS);

        RESPECT_DAMAGE_CANCELLATION = b.comment(
                        "Ascension 3.0's shared skill damage helper respects cancelled hits and protected targets.",
                        "Prevents its direct-health fallback from bypassing immunity, boss phases, claims or ally protection.")
                .define("respectDamageCancellation", DEF_RESPECT_DAMAGE_CANCELLATION);

        EYE_OF_MIND_TAGS = b.comment(
                        "Eye of Mind's Analysis (copies a skill from what you look at) refuses #tensura:no_skill_plunder targets",
                        "(players and the protected bosses) with a message, like every other copy skill in this pack. It already",
                        "skipped #tensura:no_plundering skills. false = stock. Default: true")
                .define("eyeOfMindPlunderTags", DEF_EYE_OF_MIND_TAGS);

        MODE_KEYED_COOLDOWNS = b.comment(
                        "Magicule Nourishment and Magnetized Vacuum put their cooldown on the skill instead of on the ability",
                        "slot index. Stock: the cooldown only held when the skill sat in the first ability slot; from any other",
                        "slot it could be pressed again at once, paying again. Default: true")
                .define("modeKeyedCooldowns", DEF_MODE_KEYED_COOLDOWNS);

        SHRINE_PRECHECK = b.comment(
                        "King of Curses' Malevolent Shrine checks that you have the 30% of max aura it needs BEFORE it takes its",
                        "magicule cost. Stock: with too little aura it took the magicules (and your remaining aura) and did",
                        "nothing. Default: true")
                .define("shrineAuraPrecheck", DEF_SHRINE_PRECHECK);

        DUP_BLOCK = b.comment(
                        "Trash Gamer's Duplication Glitch refuses the items in duplicationBlockedItems (free, no cooldown, with a",
                        "message). Stock: it copied Suppression Stones (permanent EP), Majin Candy (EP + skills), Skill Stones",
                        "(a stolen skill) and Sealing Stones (a sealed boss), an unbounded EP pump. Default: true")
                .define("duplicationBlocksEpItems", DEF_DUP_BLOCK);
        // The AllowEmpty variant accepts an empty list, so every block can be lifted, and each
        // element is checked with isItemId.
        DUP_BLOCKED = b.comment(
                        "Item ids Duplication Glitch must never copy (on top of the addon's own duplicationBlacklist in",
                        "config/tensura/ascension-skills.toml). Default: the four ascension stones and candy.")
                .defineListAllowEmpty("duplicationBlockedItems", DEF_DUP_BLOCKED, () -> "", AscensionMiscSection::isItemId);
        // Returns the builder to the caller's level so the next section's keys are not nested in
        // ascension_misc.
        b.pop();
    }

    /**
     * Trims before parsing but checks for the colon on the untrimmed string. The colon test
     * rejects bare paths, so 'stone' fails even though tryParse would read it as minecraft:stone.
     */
    public static boolean isItemId(Object o) {
        return o instanceof String s && ResourceLocation.tryParse(s.trim()) != null && s.contains(":");
    }

    /**
     * Hands SkillFixesConfig.get the handle together with the same default used when the key was
     * defined; how the fallback is used is decided inside that helper.
     */
    public static boolean eyeOfMindTags() {
        return SkillFixesConfig.get(EYE_OF_MIND_TAGS, DEF_EYE_OF_MIND_TAGS);
    }

    public static boolean modeKeyedCooldowns() {
        return SkillFixesConfig.get(MODE_KEYED_COOLDOWNS, DEF_MODE_KEYED_COOLDOWNS);
    }

    public static boolean shrinePrecheck() {
        return SkillFixesConfig.get(SHRINE_PRECHECK, DEF_SHRINE_PRECHECK);
    }

    public static boolean duplicationBlock() {
        return SkillFixesConfig.get(DUP_BLOCK, DEF_DUP_BLOCK);
    }

    public static boolean respectDamageCancellation() {
        return SkillFixesConfig.get(RESPECT_DAMAGE_CANCELLATION, DEF_RESPECT_DAMAGE_CANCELLATION);
    }

    public static boolean birdProtectedTargets() {
        return SkillFixesConfig.get(BIRD_PROTECTED_TARGETS, DEF_DUP_BLOCK);
    }

    /**
     * Returns the configured id list; the fallback passed along is the four-item DEF_DUP_BLOCKED
     * list.
     */
    public static List<? extends String> duplicationBlocked() {
        return SkillFixesConfig.get(DUP_BLOCKED, DEF_DUP_BLOCKED);
    }
}
