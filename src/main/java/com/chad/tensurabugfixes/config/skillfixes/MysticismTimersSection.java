/*
 * Configures the mysticism_timers section with two toggles, both defined with true and read by
 * perUserTimers and repeaterStaleFlagFix. There are no DEF_ constants here. The default exists
 * only in each define call and in the true fallback each getter passes to SkillFixesConfig.get, so
 * change both places together.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism timed modes.
 */
public final class MysticismTimersSection {
    /**
     * Both fields stay null until define assigns them.
     */
    public static ModConfigSpec.BooleanValue PER_USER_TIMERS;
    public static ModConfigSpec.BooleanValue REPEATER_STALE_FLAG_FIX;

    private MysticismTimersSection() {}

    public static void define(ModConfigSpec.Builder b) {
        // The quoted figures follow from a 10% shrink compounding per hit: 0.9^9 ≈ 0.39 for hit 10
        // and 0.9^19 ≈ 0.14 for hit 20.
        b.comment("mysticism Repeater (Recursion Depth), Constant (Physical) and Malleable (Alchemy) end their timed modes with",
                        "ONE server-wide timer per skill. When a second player starts the same mode, the first player's timer is",
                        "replaced: his mode never ends. For Repeater that means every physical hit he deals keeps shrinking by 10%",
                        "(hit 10 does 39%, hit 20 does 14%) until he re-uses the mode. Phaser's overuse counter (reset 15 s after",
                        "each use; above the cap every mode locks for 180 s) and Hidden Ruler's Clear Bank confirmation (expires",
                        "after 3 s) use the same kind of shared timer, so another player's use kept yours from resetting.")
                .push("mysticism_timers");
        // The key in the file is perUserTimers. The UUID suffix and the timer removal it describes
        // are not done in this class.
        PER_USER_TIMERS = b.comment("Give every player his own timer (the timer name gets the player's UUID): Repeater, Constant, Malleable,",
                        "Phaser's overuse reset and Hidden Ruler's Clear Bank confirmation. A player's timer is removed again when it",
                        "has run out (Phaser's, which never runs out, when the player logs out). false = stock (one shared timer each).",
                        "Default: true")
                .define("perUserTimers", true);
        // The key in the file is repeaterStaleFlagFix.
        REPEATER_STALE_FLAG_FIX = b.comment("Recursion Depth also switches itself off on the next hit once its time is over, even when its timer was",
                        "lost (the player died, logged out, or the server restarted while it was running; stock leaves it on",
                        "forever). The lost end-of-mode burst is not paid out. false = stock. Default: true")
                .define("repeaterStaleFlagFix", true);
        // Closes mysticism_timers after both defines.
        b.pop();
    }

    /** Repeater / Constant / Malleable / Phaser's overuse reset and Hidden Ruler's confirmation timers get a player UUID. */
    public static boolean perUserTimers() { return SkillFixesConfig.get(PER_USER_TIMERS, true); }

    /** Once the timer is gone, Recursion Depth switches itself off on the next hit. */
    public static boolean repeaterStaleFlagFix() { return SkillFixesConfig.get(REPEATER_STALE_FLAG_FIX, true); }
}
