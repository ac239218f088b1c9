/*
 * Declares the catastrophe_dragon_lord config section for Reality Collapse and exposes its two
 * switches. define pushes the section, registers both booleans, pops it, and keeps each handle in
 * a static field that stays null until define has run. The two getters read those handles through
 * SkillFixesConfig with true as the fallback, matching the spec defaults.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CatastropheSection {
    private CatastropheSection() {}

    public static ModConfigSpec.BooleanValue RESPECT_GRIEF_RULES;
    public static ModConfigSpec.BooleanValue SKIP_BLOCK_ENTITIES;

    /**
     * Must be called with the builder at the level where this section belongs. The push here and
     * the pop at the end must stay paired, or every later section would nest inside
     * catastrophe_dragon_lord.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreoverlord Catastrophe Dragon Lord, Reality Collapse: deletes about 12% of the blocks in a ball",
                        "34 (50 mastered) blocks ahead. Its damage to creatures is unchanged.")
                .push("catastrophe_dragon_lord");

        RESPECT_GRIEF_RULES = b
                .comment(
                        "Only remove blocks where Tensura skills may grief: the gamerule skillGriefing must be true (never in the",
                        "Labyrinth) and no claim or protection mod may refuse it (Tensura's skill-grief event, which the claim",
                        "integrations listen to). false = stock (ignores both). Default: true")
                .define("respectGriefRules", true);

        SKIP_BLOCK_ENTITIES = b
                .comment(
                        "Never remove a block that holds data (chests, barrels, furnaces, spawners, signs, beds ...). Stock deleted",
                        "chests and spilled their contents on the ground. false = stock. Default: true")
                .define("skipBlockEntities", true);

        b.pop();
    }

    public static boolean respectGriefRules() { return SkillFixesConfig.get(RESPECT_GRIEF_RULES, true); }
    public static boolean skipBlockEntities() { return SkillFixesConfig.get(SKIP_BLOCK_ENTITIES, true); }
}
