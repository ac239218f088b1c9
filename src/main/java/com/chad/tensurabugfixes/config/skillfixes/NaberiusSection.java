/*
 * Declares the naberius section with four toggles for Shade's Steal All Summons and Deathless Life
 * Siphon. Each toggle has a getter that passes its define default as the fallback.
 * stealFromPvpEnemies is the only one defaulting to false, and by its own text it only matters
 * while stealFilter is true. Nothing in this class ties the two together, so a caller has to check
 * stealFilter first.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Naberius (Shade, mode 5 Steal All Summons).
 */
public final class NaberiusSection {
    /**
     * All four fields are null until define assigns them.
     */
    public static ModConfigSpec.BooleanValue STEAL_FILTER;
    public static ModConfigSpec.BooleanValue STEAL_FROM_PVP_ENEMIES;
    public static ModConfigSpec.BooleanValue KEEP_SUMMON_TIMER;
    public static ModConfigSpec.BooleanValue SIPHON_PROTECTED_TARGETS;

    private NaberiusSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreskills Naberius (Shade). Costs, cooldowns and damage stay the addon's own toml values.")
                .push("naberius");
        // The key in the file is stealFilter. The 48-block figure is description only and is not
        // used here.
        STEAL_FILTER = b.comment("Steal All Summons (Shift + mode 5) no longer takes your own subordinates, pets and summons, your",
                        "teammates' and FTB allies' creatures, or any other player's pets and subordinates (see stealFromPvpEnemies).",
                        "Wild tamable animals and mob-owned summons can still be taken. false = stock: every tamed animal,",
                        "subordinate and summon within 48 blocks becomes yours.",
                        "Default: true")
                .define("stealFilter", true);
        // Defined with false. The getter stealFromPvpEnemies also falls back to false, so both
        // must change together.
        STEAL_FROM_PVP_ENEMIES = b.comment("Only with stealFilter = true: may Steal All Summons still take the pets and subordinates of a player you",
                        "can fight (server PvP on, not your teammate, party member or ally)? The creature changes owner for good, so",
                        "the pack default is false = never take anything another player owns. true = PvP enemies' pets and",
                        "subordinates can be taken. Default: false")
                .define("stealFromPvpEnemies", false);
        // The key in the file is keepSummonTimer. stealSummonsSeconds, named in the text, is not a
        // key in this section.
        KEEP_SUMMON_TIMER = b.comment("A creature taken by Steal All Summons keeps its own summon timer. Stock gives EVERY stolen creature a",
                        "1-hour summon timer (stealSummonsSeconds), so tamed pets and named subordinates are drained to almost 0 HP",
                        "an hour later (at once if they have no AI). Real timed summons keep their remaining time as before.",
                        "false = stock. Default: true")
                .define("keepSummonTimer", true);
        // The key in the file is siphonProtectedTargets. The quoted message is text only and is
        // not produced by this class.
        SIPHON_PROTECTED_TARGETS = b.comment("Deathless Life Siphon (combat stance) cannot target protected targets: creative/spectator players (its",
                        "execute uses /kill-type damage that killed them), your own pets and subordinates, teammates, FTB allies,",
                        "and every player while server PvP is off. Aiming at one says 'No life can be severed.' and costs nothing,",
                        "exactly like aiming at nothing. false = stock. Default: true")
                .define("siphonProtectedTargets", true);
        // Closes naberius. It must follow all four defines.
        b.pop();
    }

    /**
     * Passes true as the fallback, matching the define default.
     */
    public static boolean stealFilter() { return SkillFixesConfig.get(STEAL_FILTER, true); }

    /**
     * Passes false as the fallback, matching its define default; the other three getters fall back
     * to true.
     */
    public static boolean stealFromPvpEnemies() { return SkillFixesConfig.get(STEAL_FROM_PVP_ENEMIES, false); }

    /**
     * Passes true as the fallback, matching the define default.
     */
    public static boolean keepSummonTimer() { return SkillFixesConfig.get(KEEP_SUMMON_TIMER, true); }

    /**
     * Passes true as the fallback, matching the define default.
     */
    public static boolean siphonProtectedTargets() { return SkillFixesConfig.get(SIPHON_PROTECTED_TARGETS, true); }
}
