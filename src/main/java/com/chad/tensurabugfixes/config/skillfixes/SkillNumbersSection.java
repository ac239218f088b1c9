/*
 * Defines the skill_numbers group with two boolean toggles for how the skill menu's cost line
 * numbers modes. Its getters read each toggle through SkillFixesConfig.get with true as the
 * fallback.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SkillNumbersSection {

    /**
     * Used only as the define default of costDetectOneBasedModes. Its getter passes a literal
     * true, so changing this constant leaves that fallback at true.
     */
    public static final boolean DEF_COST_DETECT_ONE_BASED_MODES = true;

    public static ModConfigSpec.BooleanValue COST_ZERO_BASED_MODES;
    public static ModConfigSpec.BooleanValue COST_DETECT_ONE_BASED_MODES;

    private SkillNumbersSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Skill Numbers text (the cost line in the skill menu). Display only.").push("skill_numbers");
        COST_ZERO_BASED_MODES = b.comment(
                "true: the 'Base cost' line and the one-line summary read modes 0..N-1, the way Tensura numbers them, so the",
                "first mode's cost is shown and no nonexistent mode is asked for. false: the pre-1.4.1 behaviour",
                "(modes 1..N: the first mode is missing and the summary shows the second mode). Default: true.")
                .define("costZeroBasedModes", true);
        // Both entries are stored and read independently here; the dependency on
        // costZeroBasedModes that the comment text describes is not enforced in this class.
        COST_DETECT_ONE_BASED_MODES = b.comment(
                "With costZeroBasedModes on: a skill whose mode 0 has no name while mode N has one numbers its modes 1..N",
                "(blensura's Subspace, False Reading, Subordinate Management), and is read as modes 1..N, so its last mode",
                "is listed too (Subspace: Remove All 800 MP). false: every skill is read as 0..N-1 (the last blensura mode",
                "is missing). Default: true.")
                .define("costDetectOneBasedModes", DEF_COST_DETECT_ONE_BASED_MODES);
        b.pop();
    }

    public static boolean costZeroBasedModes() { return SkillFixesConfig.get(COST_ZERO_BASED_MODES, true); }

    public static boolean costDetectOneBasedModes() { return SkillFixesConfig.get(COST_DETECT_ONE_BASED_MODES, true); }
}
