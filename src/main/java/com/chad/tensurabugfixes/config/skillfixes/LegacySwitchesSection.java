/*
 * Writes the "legacy_switches" section with one live key, concentratorCap, and sets the other
 * three spec fields to null. No accessor is declared here, so readers use CONCENTRATOR_CAP
 * directly.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * On/off switches for three older tensura_bugfixes fixes that shipped without one (1.1.0-1.3.1).
 * <p>
 * The defaults keep what those versions did; false gives the addon's own behaviour back.
 */
public final class LegacySwitchesSection {

    /**
     * Only CONCENTRATOR_CAP gets a value from define; the other three are set to null and no key
     * is written for them, so any reader has to handle null.
     */
    public static ModConfigSpec.BooleanValue CONCENTRATOR_CAP;
    public static ModConfigSpec.BooleanValue DEVASTATOR_COOLDOWN;
    public static ModConfigSpec.IntValue DEVASTATOR_COOLDOWN_SECONDS;
    public static ModConfigSpec.BooleanValue OVERLORD_NO_MONSTER_IMMUNITY;

    public static final boolean DEF_CONCENTRATOR_CAP = true;
    public static final boolean DEF_DEVASTATOR_COOLDOWN = true;
    public static final int DEF_DEVASTATOR_COOLDOWN_SECONDS = 30;
    public static final boolean DEF_OVERLORD_NO_MONSTER_IMMUNITY = true;

    private LegacySwitchesSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("On/off switches for three older tensura_bugfixes fixes that shipped without one (1.1.0-1.3.1).",
                        "The defaults keep what those versions did; false gives the addon's own behaviour back.")
                .push("legacy_switches");
        // The default is the literal true, the same value as DEF_CONCENTRATOR_CAP.
        CONCENTRATOR_CAP = b.comment(
                        "trnightmare Concentrator: stop multiplying your magicules once they reach your base maximum.",
                        "false = stock: an instance marked 'Handled' keeps compounding past the maximum every 5 seconds.")
                .define("concentratorCap", true);
        // These assignments write nothing into the spec, so the section keeps a single key.
        DEVASTATOR_COOLDOWN = null;
        DEVASTATOR_COOLDOWN_SECONDS = null;
        OVERLORD_NO_MONSTER_IMMUNITY = null;
        b.pop();
    }

}
