/*
 * Holds the Bewilder section's default constants and value fields, but define only writes the
 * section comment under [bewilder] and sets every field to null. As a result the section appears
 * in the config file with no keys in it.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Bewilder section: only the section comment is written here; its keys are not registered and
 * the value fields are left null.
 */
public final class BewilderSection {
    private BewilderSection() {}

    /**
     * The defaults stay public constants even though no key is built from them here.
     */
    public static final boolean DEF_ENABLED = true;
    public static final boolean DEF_KILL_USES_MAX_HEALTH = true;
    public static final boolean DEF_KILL_ONLY_OWN_THRALLS = true;
    public static final boolean DEF_KILL_FEEDBACK = true;
    public static final boolean DEF_AREA_SKIP_UNAFFECTED = true;
    public static final boolean DEF_KILL_RESISTED_AT_LEAST_NORMAL = true;

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.BooleanValue KILL_USES_MAX_HEALTH;
    public static ModConfigSpec.BooleanValue KILL_ONLY_OWN_THRALLS;
    public static ModConfigSpec.BooleanValue KILL_FEEDBACK;
    public static ModConfigSpec.BooleanValue AREA_SKIP_UNAFFECTED;
    public static ModConfigSpec.BooleanValue KILL_RESISTED_AT_LEAST_NORMAL;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Bewilder: Kill takes a share of your thralls' MAX health (so three presses kill, as intended),",
                        "only touches creatures YOU mind-controlled, and tells you when there are none in range. The Area charm",
                        "no longer stops at the first creature that resists it. The share itself is killHPMultiplier /",
                        "killHPResistedMultiplier in config/tensura/ability/skill/unique_config.toml [Bewilder].")
                .push("bewilder");
        // Assigning null instead of defining keys drops any handle stored earlier, so code that
        // reads these fields has to handle null.
        ENABLED = null;
        KILL_USES_MAX_HEALTH = null;
        KILL_ONLY_OWN_THRALLS = null;
        KILL_FEEDBACK = null;
        AREA_SKIP_UNAFFECTED = null;
        KILL_RESISTED_AT_LEAST_NORMAL = null;
        // Popping right after the comment leaves the bewilder table empty.
        b.pop();
    }
}
