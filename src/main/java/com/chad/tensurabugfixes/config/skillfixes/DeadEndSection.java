package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trstarlight Unleashed Dead End: each hit with a Dead End Rainbow weapon also lowers the target's MAX spiritual
 * health, and the loss adds up hit after hit with no limit (the unmastered 2,500 cap was checked before the
 * old loss was added, so it never held). The extra spiritual damage per hit is unchanged.
 */
public final class DeadEndSection {
    /**
     * Push and pop still run, so a "unleashed_dead_end" table with only the comment appears in the
     * file.
     */
    private DeadEndSection() {}

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.DoubleValue MAX_REDUCTION_FRACTION;
    public static ModConfigSpec.BooleanValue TRANSIENT_ON_PLAYERS;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("trstarlight Unleashed Dead End: each hit with a Dead End Rainbow weapon also lowers the target's MAX spiritual",
                "health, and the loss adds up hit after hit with no limit (the unmastered 2,500 cap was checked before the",
                "old loss was added, so it never held). The extra spiritual damage per hit is unchanged.")
                .push("unleashed_dead_end");
        // The values themselves are read from the "rebalanced" config, see the getters below.
        ENABLED = null;
        MAX_REDUCTION_FRACTION = null;
        TRANSIENT_ON_PLAYERS = null;
        b.pop();
    }

    public static boolean enabled() {
        return ForeignConfig.read("rebalanced", "DeadEndSection", "ENABLED", true).booleanValue();
    }

    public static double maxReductionFraction() {
        // The 0.5 default is a fraction of maximum spiritual health, so 0.5 would allow at most
        // half to be lost.
        return ForeignConfig.read("rebalanced", "DeadEndSection", "MAX_REDUCTION_FRACTION", 0.5).doubleValue();
    }

    public static boolean transientOnPlayers() {
        return ForeignConfig.read("rebalanced", "DeadEndSection", "TRANSIENT_ON_PLAYERS", true).booleanValue();
    }
}
