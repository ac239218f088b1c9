/*
 * Declares three boolean switches under "hidden_ruler" for Copy and Paste: plunder-tag checks,
 * early returns on failed attempts, and magicule charging. define fills the public static fields,
 * and each accessor passes its field to SkillFixesConfig.get with a literal true. No DEF_
 * constants exist here, so each switch's default is written twice, once in define and once in its
 * accessor.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism Hidden Ruler (Copy / Paste). Fixes addon defects only: copy chances, cooldowns and copy
 * permanence stay mysticism's own values (config/mysticism/ability/skill/unique_config.toml [HiddenRuler]).
 */
public final class HiddenRulerSection {

    /**
     * Null until define runs; read them through the accessors.
     */
    public static ModConfigSpec.BooleanValue RESPECT_PLUNDER_TAGS;
    public static ModConfigSpec.BooleanValue MISSING_RETURNS;
    public static ModConfigSpec.BooleanValue CHARGE_CONFIGURED_COSTS;

    private HiddenRulerSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("mysticism Hidden Ruler (Copy / Paste). Fixes addon defects only: copy chances, cooldowns and copy",
                        "permanence stay mysticism's own values (config/mysticism/ability/skill/unique_config.toml [HiddenRuler]).")
                .push("hidden_ruler");
        // The define default and the accessor's fallback are separate literals, so changing a
        // default means editing both places to keep them equal.
        RESPECT_PLUNDER_TAGS = b.comment(
                "true: Copy refuses targets in #tensura:no_skill_plunder (players and the protected bosses) with a chat line,",
                "and never picks a skill in #tensura:no_plundering - the same rules Gluttony, Imitator and Magewolves follow.",
                "false: stock (Hidden Ruler copies from players and protected bosses, and copies tagged skills). Default: true.")
                .define("respectPlunderTags", true);
        MISSING_RETURNS = b.comment(
                "true: adds the returns the addon forgot. Copy stops at 'You have too many Copied skills!' (the 5-slot bank",
                "cap now holds) and at 'nothing to copy' (no IllegalArgumentException); Paste with an empty bank shows",
                "'There are no skills in Hidden Ruler's bank!' instead of throwing, and 'The target already knows' no longer",
                "rolls on (a failed roll used to delete the bank entry). false: stock. Default: true.")
                .define("missingReturns", true);
        // No amounts are defined here; this switch only turns charging on, and the sums come from
        // the copyCost and pasteCost values named in the text.
        CHARGE_CONFIGURED_COSTS = b.comment(
                        "true: every committed Copy or Paste attempt charges the magicule cost the mysticism toml already lists",
                        "(copyCost / pasteCost, 1,000 each in this pack), exactly like any other skill (cost reductions apply,",
                        "creative mode pays nothing, a player who cannot pay gets the 'lack magicule' message and nothing happens).",
                        "false: stock (both modes are free). Default: true.")
                .define("chargeConfiguredCosts", true);
        // The pop closes hidden_ruler; without it, the next section's keys would nest inside this
        // one.
        b.pop();
    }

    /**
     * Each accessor passes true as its fallback, matching the true given to define.
     */
    public static boolean respectPlunderTags() { return SkillFixesConfig.get(RESPECT_PLUNDER_TAGS, true); }
    public static boolean missingReturns() { return SkillFixesConfig.get(MISSING_RETURNS, true); }
    public static boolean chargeConfiguredCosts() { return SkillFixesConfig.get(CHARGE_CONFIGURED_COSTS, true); }
}
