package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism Dissonance (a lightning bolt on every creature within 5 blocks).
 *
 * <p>No bolt on protected targets (creative/spectator players, your own pets and subordinates, teammates, FTB
 * allies, and every player while server PvP is off), on villagers and wandering traders, or on any pet or
 * subordinate another player owns. Lightning turns villagers into witches and pigs into zombified piglins
 * and sets fires even where the bolt's own damage is blocked. With nobody left in range the bolt strikes
 * where you look, as when nobody is near.
 */
public final class DissonanceSection {
    /**
     * Config section for Dissonance with a single switch. Its javadoc repeats the file comment, so
     * edit both when behaviour changes.
     */
    private DissonanceSection() {}

    public static ModConfigSpec.BooleanValue TARGET_FILTER;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("mysticism Dissonance (a lightning bolt on every creature within 5 blocks).").push("dissonance");

        TARGET_FILTER = b.comment(
                        "No bolt on protected targets (creative/spectator players, your own pets and subordinates, teammates, FTB",
                        "allies, and every player while server PvP is off), on villagers and wandering traders, or on any pet or",
                        "subordinate another player owns. Lightning turns villagers into witches and pigs into zombified piglins",
                        "and sets fires even where the bolt's own damage is blocked. With nobody left in range the bolt strikes",
                        "where you look, as when nobody is near. false = stock. Default: true")
                .define("targetFilter", true);
        b.pop();
    }

    /**
     * The fallback true must stay equal to the define default.
     */
    public static boolean targetFilter() { return SkillFixesConfig.get(TARGET_FILTER, true); }
}
