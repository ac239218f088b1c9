/*
 * Declares one boolean under "light_domination" that guards the mastered volley's extra-arrow
 * division, read back with true as the fallback.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism Light Domination (the light arrow volley).
 */
public final class LightDominationSection {

    public static ModConfigSpec.BooleanValue ZERO_ARROW_GUARD;

    private LightDominationSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("mysticism Light Domination (the light arrow volley).").push("light_domination");
        // Worked example: the shipped values 15 and 10 give 5 extra arrows, spaced 360 / 5 = 72
        // degrees apart. Equal values give 0, where the division would fail, so with the guard on
        // that ring is skipped.
        ZERO_ARROW_GUARD = b.comment(
                        "The mastered volley fires (arrowNumberMastered - arrowNumber) extra arrows and divides 360 degrees by that",
                        "number. If a config sets both values equal (or the mastered one lower), every mastered press threw a",
                        "'/ by zero' error after the magicules were paid and the cooldown was never set. On: an extra ring of 0 or",
                        "fewer arrows is simply skipped. The shipped values (15 and 10) are not affected. false = stock.",
                        "Default: true")
                .define("zeroArrowGuard", true);
        b.pop();
    }

    /**
     * Falls back to true, the same as the define default.
     */
    public static boolean zeroArrowGuard() { return SkillFixesConfig.get(ZERO_ARROW_GUARD, true); }
}
