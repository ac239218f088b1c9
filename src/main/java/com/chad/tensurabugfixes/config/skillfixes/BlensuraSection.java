/*
 * Registers five keys under [blensura] and stores each handle in a static field; define must run
 * before those fields are non-null. Each one-line getter reads its key through
 * SkillFixesConfig.get, with the matching DEF_ constant as fallback, so callers go through the
 * getters rather than the fields. The grid width is an int held to 0..4096, and the other four are
 * boolean switches that default to true.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * blensura settings: Subspace island placement and ownership, Subspace overflow and mode count,
 * and the magicule refund of failed illusion magics.
 */
public final class BlensuraSection {
    private BlensuraSection() {}

    /**
     * Gives room for the width squared in new islands: 64 x 64 = 4,096.
     */
    public static final int DEF_MAX_GRID_WIDTH = 64;
    public static final boolean DEF_ISLANDS_FOR_PLAYERS_ONLY = true;
    public static final boolean DEF_OVERFLOW_KEEPS_SKILL = true;
    public static final boolean DEF_REMOVE_ALL_REACHABLE = true;
    public static final boolean DEF_ILLUSION_REFUND = true;

    /**
     * Set only by define and null before it runs.
     */
    public static ModConfigSpec.IntValue MAX_GRID_WIDTH;
    public static ModConfigSpec.BooleanValue ISLANDS_FOR_PLAYERS_ONLY;
    public static ModConfigSpec.BooleanValue OVERFLOW_KEEPS_SKILL;
    public static ModConfigSpec.BooleanValue REMOVE_ALL_REACHABLE;
    public static ModConfigSpec.BooleanValue ILLUSION_REFUND;

    public static void define(ModConfigSpec.Builder b) {
        // push opens [blensura], and every key below stays nested in it until the pop.
        b.comment("blensura. Subspace (Unique): every player gets a private 500 x 500 island in the blensura:subspace dimension.",
                        "The illusion magics (Hallucination, Phantom Pain, Reality Mirage and 15 more).")
                .push("blensura");
        // The spec holds the value within 0 to 4096. 0 is the stock setting, and the top width of
        // 4096 allows 4096 x 4096 = 16,777,216 islands.
        MAX_GRID_WIDTH = b.comment("New Subspace islands. The addon sizes its island grid from the world border (the default border gives 119,999",
                        "per side): the first portal of every new player OR MOB then allocated a 1.4 GB array on the server thread (a",
                        "freeze of more than 1 s, an out-of-memory crash on a small server) and sent it about 30 million blocks out.",
                        "With this key > 0 a NEW island is placed on a spiral around 0,0 instead, with room for this value squared",
                        "(64 = 4,096 islands within 16,000 blocks of 0,0) and no big allocation. Islands players already have keep",
                        "their exact place. 0 = stock (new islands assigned by the addon; islands placed by this key are handed back",
                        "to the addon, which moves them). Range 0 ~ 4096. Default: 64")
                .defineInRange("maxIslandGridWidth", DEF_MAX_GRID_WIDTH, 0, 4096);
        ISLANDS_FOR_PLAYERS_ONLY = b.comment("Only players get a Subspace island. A mob that uses Subspace (for example one given the skill by an addon)",
                        "and has no island yet gets the addon's own 'Subspace is saturated.' refusal and uses up no island slot. The",
                        "addon never frees a slot, so every mob that opened a portal used one for good. false = stock (anything that",
                        "uses the skill gets an island). Default: true")
                .define("islandsForPlayersOnly", DEF_ISLANDS_FOR_PLAYERS_ONLY);
        OVERFLOW_KEEPS_SKILL = b.comment("When every island is taken, Subspace says so and does nothing. false = stock: it removed Subspace from the",
                        "player and then threw NoSuchFieldError before giving the promised replacement Unique. Default: true")
                .define("overflowKeepsSkill", DEF_OVERFLOW_KEEPS_SKILL);
        REMOVE_ALL_REACHABLE = b.comment("Subspace reports 5 modes instead of 4, so its mode 4 \"Remove All Visitors\" can be selected and pressed.",
                        "false = stock (ManasCore refuses mode 4 because the skill says it has only modes 0-3). Default: true")
                .define("removeAllReachable", DEF_REMOVE_ALL_REACHABLE);
        ILLUSION_REFUND = b.comment("The illusion magics take their magicule when you release, before they look for a target (Reality Mirage:",
                        "350,000 MP, even without the two illusion marks it needs). When the cast then fails with the addon's own red",
                        "message (no enemy in view / not enough marks), the magicule it just took is given back. false = stock (paid",
                        "for nothing). Default: true")
                .define("illusionRefundOnFail", DEF_ILLUSION_REFUND);
        // Closes [blensura] so that later sections are not nested inside it.
        b.pop();
    }

    /**
     * Returns the configured width, or 64 through the fallback. As the key's comment states, 0
     * stands for stock island placement and any value above 0 for the spiral.
     */
    public static int maxIslandGridWidth() { return SkillFixesConfig.get(MAX_GRID_WIDTH, DEF_MAX_GRID_WIDTH); }
    /**
     * This getter and the three below read their boolean switches the same way, and each falls
     * back to true.
     */
    public static boolean islandsForPlayersOnly() { return SkillFixesConfig.get(ISLANDS_FOR_PLAYERS_ONLY, DEF_ISLANDS_FOR_PLAYERS_ONLY); }
    public static boolean overflowKeepsSkill() { return SkillFixesConfig.get(OVERFLOW_KEEPS_SKILL, DEF_OVERFLOW_KEEPS_SKILL); }
    public static boolean removeAllReachable() { return SkillFixesConfig.get(REMOVE_ALL_REACHABLE, DEF_REMOVE_ALL_REACHABLE); }
    public static boolean illusionRefundOnFail() { return SkillFixesConfig.get(ILLUSION_REFUND, DEF_ILLUSION_REFUND); }
}
