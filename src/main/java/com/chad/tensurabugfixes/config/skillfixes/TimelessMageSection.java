package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension Timeless Mage. Zoltraak (mode 1, hold) hurts whatever you look at within 30 blocks every half
 * second: 10 x its max HP when your max EP is at least 1.5 x its max EP, otherwise 10% of its max HP.
 * Stock, it also killed creative players, pets and allies, forced the kill through every immunity,
 * cost nothing and left one beam behind per cast forever. These switches fix that; the damage itself is
 * the addon's own (config/tensura/ascension-skills.toml [Skills.timeless_mage]).
 */
public final class TimelessMageSection {

    /**
     * Null until define runs; MP_PER_SECOND stays null for good. Read these through the accessor
     * methods at the bottom, which handle null.
     */
    public static ModConfigSpec.BooleanValue TARGET_FILTER;
    public static ModConfigSpec.BooleanValue HONOUR_CANCEL;
    public static ModConfigSpec.IntValue BEAM_LIFE_CAP;
    public static ModConfigSpec.DoubleValue MP_PER_SECOND;
    public static ModConfigSpec.BooleanValue DOMINATE_PLUNDER_RULES;

    public static final boolean DEF_TARGET_FILTER = true;
    public static final boolean DEF_HONOUR_CANCEL = true;
    /**
     * 21 ticks is about 1 s at 20 ticks per second, refreshed on every held tick, so the beam
     * disappears roughly a second after release.
     */
    public static final int DEF_BEAM_LIFE_CAP = 21;
    /**
     * Fallback used only when ForeignConfig has no value to give for the rebalanced entry.
     */
    public static final double DEF_MP_PER_SECOND = 0.02D;
    public static final boolean DEF_DOMINATE_PLUNDER_RULES = true;

    private TimelessMageSection() {}

    /**
     * Opens timeless_mage; keys defined here are zoltraak* and magicDominatePlunderRules.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "ascension Timeless Mage. Zoltraak (mode 1, hold) hurts whatever you look at within 30 blocks every half",
                        "second: 10 x its max HP when your max EP is at least 1.5 x its max EP, otherwise 10% of its max HP.",
                        "Stock, it also killed creative players, pets and allies, forced the kill through every immunity,",
                        "cost nothing and left one beam behind per cast forever. These switches fix that; the damage itself is",
                        "the addon's own (config/tensura/ascension-skills.toml [Skills.timeless_mage]).")
                .push("timeless_mage");

        TARGET_FILTER = b.comment(
                        "Zoltraak never picks a protected target: creative/spectator players, you and your own pets, subordinates",
                        "and summons, allies and FTB party members (and their pets), and every player while server PvP is off.",
                        "false = stock (anything you look at). Default: true")
                .define("zoltraakTargetFilter", DEF_TARGET_FILTER);

        HONOUR_CANCEL = b.comment(
                        "When a Zoltraak hit is cancelled or reduced (immunity, a boss's damage cap or invulnerable phase, a",
                        "barrier, PvP off), it stays that way. false = stock: the addon then sets the target's health to 0 (or",
                        "to health minus the damage) directly, which nothing can stop. Default: true")
                .define("zoltraakHonourCancel", DEF_HONOUR_CANCEL);

        // 0 is inside the range and means stock behaviour (Integer.MAX_VALUE), so keep 0 as the
        // lower bound.
        BEAM_LIFE_CAP = b.comment(
                        "Lifetime in ticks the held Zoltraak beam is given every held tick. 21 = Tensura's own lasting-beam value:",
                        "the beam lives while you hold and vanishes about 1 second after you let go. 0 = stock",
                        "(Integer.MAX_VALUE: every cast left a beam attached to you for good). Range 0 ~ 1000000. Default: 21")
                .defineInRange("zoltraakBeamLifeCap", DEF_BEAM_LIFE_CAP, 0, 1_000_000);

        // The hold drain is read from another mod's config, so no entry is defined here.
        MP_PER_SECOND = null;

        DOMINATE_PLUNDER_RULES = b.comment(
                        "Magic Dominate (deletes a random magic from what you look at) refuses protected targets (see",
                        "zoltraakTargetFilter) and #tensura:no_skill_plunder targets (players and the protected bosses) with a",
                        "message; a refused press costs nothing and starts no cooldown. false = stock (works on anyone, creative",
                        "players included). Default: true")
                .define("magicDominatePlunderRules", DEF_DOMINATE_PLUNDER_RULES);

        b.pop();
    }

    /**
     * These accessors go through SkillFixesConfig.get with the DEF_ value, so callers never have
     * to handle a null handle.
     */
    public static boolean targetFilter() { return SkillFixesConfig.get(TARGET_FILTER, DEF_TARGET_FILTER); }
    public static boolean honourCancel() { return SkillFixesConfig.get(HONOUR_CANCEL, DEF_HONOUR_CANCEL); }
    public static int beamLifeCap() { return SkillFixesConfig.get(BEAM_LIFE_CAP, DEF_BEAM_LIFE_CAP); }
    /**
     * Reads the drain from the rebalanced mod's TimelessMageSection.MP_PER_SECOND, falling back to
     * 0.02 MP; this file's own MP_PER_SECOND field is never read.
     */
    public static double magiculePerSecond() { return ForeignConfig.read("rebalanced", "TimelessMageSection", "MP_PER_SECOND", DEF_MP_PER_SECOND).doubleValue(); }
    public static boolean dominatePlunderRules() { return SkillFixesConfig.get(DOMINATE_PLUNDER_RULES, DEF_DOMINATE_PLUNDER_RULES); }
}
