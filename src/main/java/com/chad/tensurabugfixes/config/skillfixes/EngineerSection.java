/*
 * Declares the engineer section for Engineer's Build mode: two booleans that change the build
 * order and the case of an empty tag, and two per-player caps on buildings. define registers all
 * four inside a pushed section and stores the handles in static fields. The getters read them
 * through SkillFixesConfig with fallbacks equal to the spec defaults: true, true, 5 and 5.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism Engineer, Build mode (hold 5 seconds to place a Sentry or a Dispenser; the mouse wheel picks which).
 * Costs and cooldowns stay config/mysticism/ability/skill/unique_config.toml [Engineer].
 */
public final class EngineerSection {
    public static ModConfigSpec.BooleanValue CHARGE_BEFORE_BUILD;
    public static ModConfigSpec.BooleanValue EMPTY_TAG_IS_SENTRY;
    public static ModConfigSpec.IntValue MAX_SENTRIES;
    public static ModConfigSpec.IntValue MAX_DISPENSERS;

    private EngineerSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("mysticism Engineer, Build mode (hold 5 seconds to place a Sentry or a Dispenser; the mouse wheel picks which).",
                        "Costs and cooldowns stay config/mysticism/ability/skill/unique_config.toml [Engineer].")
                .push("engineer");

        CHARGE_BEFORE_BUILD = b.comment(
                        "Pay the build cost (buildSentryCost / buildDispenserCost, 500 MP in this pack) BEFORE the building is placed,",
                        "and place nothing (no cooldown, no mastery) when you cannot pay. Stock places it first and then ignores the",
                        "failed payment, so buildings were free at 0 MP. false = stock. Default: true")
                .define("chargeBeforeBuild", true);

        EMPTY_TAG_IS_SENTRY = b.comment(
                        "A player who never used the mouse wheel on Build builds a Sentry (the addon's intended default). Stock builds",
                        "nothing and shows an empty name. false = stock. Default: true")
                .define("emptyTagIsSentry", true);

        // defineInRange limits the cap to 0 through 1000, where 0 means no limit. With the default
        // 5, a player who already owns five Sentries in that dimension gets the action-bar message
        // and pays nothing for a sixth.
        MAX_SENTRIES = b.comment(
                        "Most Sentries one player may own at a time (counted in the loaded world, in the dimension you build in).",
                        "Building one more says so on the action bar and costs nothing. 0 = no limit (stock: sentries never expire,",
                        "so they piled up by the hundred). Range 0 to 1000. Default: 5")
                .defineInRange("maxSentries", 5, 0, 1000);

        // Counted separately from Sentries, so the defaults allow five of each, ten buildings in
        // all.
        MAX_DISPENSERS = b.comment(
                        "Same limit for Dispensers. 0 = no limit (stock). Range 0 to 1000. Default: 5")
                .defineInRange("maxDispensers", 5, 0, 1000);
        b.pop();
    }

    public static boolean chargeBeforeBuild() { return SkillFixesConfig.get(CHARGE_BEFORE_BUILD, true); }
    public static boolean emptyTagIsSentry() { return SkillFixesConfig.get(EMPTY_TAG_IS_SENTRY, true); }
    /**
     * The int fallbacks must stay equal to the define defaults above, or the result would depend
     * on which path answers.
     */
    public static int maxSentries() { return SkillFixesConfig.get(MAX_SENTRIES, 5); }
    public static int maxDispensers() { return SkillFixesConfig.get(MAX_DISPENSERS, 5); }
}
