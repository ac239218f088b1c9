/*
 * Declares a single boolean under "kronairos" for Power Hunger's plunder rules and reads it back
 * through SkillFixesConfig.get, with true as the fallback.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Kronairos, Lord of the Endless.
 */
public final class KronairosSection {

    /**
     * Null until define assigns it.
     */
    public static ModConfigSpec.BooleanValue RESPECT_PLUNDER_RULES;

    private KronairosSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreskills Kronairos, Lord of the Endless.").push("kronairos");
        // The default true is repeated as the accessor's fallback, so change both together to keep
        // the file default and the in-code fallback equal.
        RESPECT_PLUNDER_RULES = b.comment(
                        "Power Hunger follows the pack's skill-theft rules like Gluttony, Hidden Ruler and Envy: it refuses targets",
                        "in #tensura:no_skill_plunder (players and the protected bosses) with a chat line before its 35,000 MP are",
                        "charged, never copies a skill in #tensura:no_plundering (the Nullifications and similar), and asks the",
                        "SKILL_PLUNDER event once per skill it copies so other mods can veto that copy. false = stock (copies up to",
                        "3 skills permanently from anything, players included). Default: true")
                .define("respectPlunderRules", true);
        b.pop();
    }

    /**
     * Passes true as the fallback argument.
     */
    public static boolean respectPlunderRules() { return SkillFixesConfig.get(RESPECT_PLUNDER_RULES, true); }
}
