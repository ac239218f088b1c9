/*
 * Declares one legacy boolean under "godspeed_regeneration" and reads it back through
 * SkillFixesConfig.get with the shared default; the key is still written so that existing files
 * keep it.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The trnightmare fix knobs: Godspeed Regeneration's magicule billing.
 */
public final class GodspeedRegenSection {

    /**
     * Assigned only by define and null before it runs.
     */
    public static ModConfigSpec.BooleanValue BILL_MISSING_HEALTH_ONLY;

    public static final boolean DEF_BILL_MISSING_HEALTH_ONLY = true;

    private GodspeedRegenSection() {}

    /**
     * The push and pop frame the single key, giving it the path
     * godspeed_regeneration.billMissingHealthOnly.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Godspeed Regeneration (trnightmare; the Primordial daemons, Gii, and players who have the skill).",
                "Stock, every regeneration pulse (every 10 ticks) charged the magicule cost of a WHOLE health bar",
                "(40 magicules per HP when mastered, 80 otherwise) even at full health, so a Primordial emptied its",
                "magicules in 10-50 seconds while doing nothing, and a player paid the same bill standing still.")
                .push("godspeed_regeneration");
        BILL_MISSING_HEALTH_ONLY = b.comment(
                "Legacy setting retained for config compatibility. TR Nightmare 1.0.5.1 fixes this upstream.",
                "The companion billing mixin is retired; changing this value has no effect on the current pack.")
                .define("billMissingHealthOnly", DEF_BILL_MISSING_HEALTH_ONLY);
        b.pop();
    }

    /**
     * Returns a boolean from the spec handle, with DEF_BILL_MISSING_HEALTH_ONLY as the same
     * fallback value that define also uses.
     */
    public static boolean billMissingHealthOnly() { return SkillFixesConfig.get(BILL_MISSING_HEALTH_ONLY, DEF_BILL_MISSING_HEALTH_ONLY); }
}
