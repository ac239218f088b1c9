/*
 * Declares the megiddo section with three boolean toggles, each defined with true. The class has
 * no getter methods, so the public BooleanValue fields are the only way to read these settings.
 * Those fields are null until define has run on the builder.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Megiddo: fires in a fixed-time sky, skips the magicule cost and cooldown
 * when the shot cannot fire, and says why instead of doing nothing.
 *
 */
public final class MegiddoSection {
    /**
     * These constants are not passed to the define calls below, which use literal true. Changing a
     * constant alone leaves the spec default as it is.
     */
    public static final boolean DEF_FIXED_TIME_DAYLIGHT = true;
    public static final boolean DEF_PRECHECK = true;
    public static final boolean DEF_FEEDBACK = true;
    /**
     * Stays null until define assigns it.
     */
    public static ModConfigSpec.BooleanValue FIXED_TIME_DAYLIGHT;
    public static ModConfigSpec.BooleanValue PRECHECK_BEFORE_SPENDING;
    public static ModConfigSpec.BooleanValue FEEDBACK;

    private MegiddoSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Megiddo fires wherever the sky shows daylight, never takes magicules for a cast or beam that cannot",
                "fire, and tells you why it did nothing.")
                .push("megiddo");
        // The thresholds quoted here (sky light 14 or more, sky darkness below 4) are only text in
        // the TOML comment. No code in this class checks them.
        FIXED_TIME_DAYLIGHT = b.comment("In a dimension with a fixed time of day, the lens fires when that dimension has a sky, the lens",
                        "sees it (sky light 14 or more) and the sky is bright (sky darkness below 4, i.e. a fixed daytime).",
                        "Off = stock: never fires in any fixed-time dimension.")
                .define("fixedTimeDaylight", true);
        // The field is PRECHECK_BEFORE_SPENDING, but the key in the file is
        // precheckBeforeSpending.
        PRECHECK_BEFORE_SPENDING = b.comment("Check sunlight (and Nether evaporation) BEFORE the summon cost and before each Single-Target beam's",
                        "cost and cooldown. A cast that cannot fire costs nothing; a refused beam says why on the action bar",
                        "(not in chat, so tapping at night cannot flood it). Off = stock: magicules are spent first.")
                .define("precheckBeforeSpending", true);
        FEEDBACK = b.comment("Action-bar messages for failures that were silent: tapping with no target under the crosshair,",
                        "and Auto Target lenses that cannot fire (once per lens). Off = stock: silent.")
                .define("feedback", true);
        // Must follow the last define so that later sections are not nested inside megiddo.
        b.pop();
    }

}
