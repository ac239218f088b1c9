/*
 * Declares the trn_magic group of the skill-fixes config. define adds one boolean switch for each
 * trnightmare spell fix, each with its explanatory comment and a default of true, and stores the
 * returned spec handles in static fields. The static getters read those handles through
 * SkillFixesConfig.get. The Nuclear Flame explosion cap is the exception: it is read through
 * ForeignConfig instead. define has to run on the builder before the fields hold anything, and
 * until then every field is null.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import static com.chad.tensurabugfixes.config.SkillFixesConfig.get;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config section for the trnightmare spell fixes ({@code trn_magic}).
 */
public final class TrnMagicSection {

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private TrnMagicSection() {}

    /**
     * Spec handles for the switches, filled in by define and read by the getters; they are static
     * state shared by every caller of this class.
     */
    public static ModConfigSpec.BooleanValue FORBIDDEN_MAGIC;
    public static ModConfigSpec.BooleanValue NUCLEAR_FLAME_FILTER;
    /**
     * No key backs this handle: define assigns it null, and nuclearFlameMaxExplosion reads a
     * different source.
     */
    public static ModConfigSpec.DoubleValue  NUCLEAR_FLAME_MAX_EXPLOSION;
    public static ModConfigSpec.BooleanValue MAGIC_SHIELD_DURATION;
    public static ModConfigSpec.BooleanValue EARTH_MAGIC_GRIEF_RULES;
    public static ModConfigSpec.BooleanValue DEVOUR_PLUNDER_TAGS;
    public static ModConfigSpec.BooleanValue DARK_MELT_SLASH_CAST_TIME;
    public static ModConfigSpec.BooleanValue WHITE_FLARE_FILTER;

    /**
     * Called with the shared skill-fixes builder. push opens the trn_magic group, so every key
     * defined before the matching pop is stored under it. Each string passed to comment becomes
     * one line of that key's comment in the config file.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare spells. Off = stock trnightmare.").push("trn_magic");

        FORBIDDEN_MAGIC = b.comment(
                "Forbidden Magic: casting takes the 4 SECONDS its config says (stock: 4 ticks), each cast costs the",
                "configured 8,000 magicules (stock: free), and the blast belongs to the caster (stock: ownerless, so no",
                "PvP check and no kill credit). Default: true")
                .define("forbiddenMagic", true);

        NUCLEAR_FLAME_FILTER = b.comment(
                "Nuclear Flame's impact hit and its lingering nuclear blast (both up to 128 blocks at full charge) skip",
                "protected targets: creative/spectator players, the caster's pets, subordinates and summons, FTB party",
                "members and allies, scoreboard teammates, and other players while server PvP is off. The (capped)",
                "explosion itself still hurts whatever stands next to the impact. Stock: it hits everything but the",
                "caster. Default: true")
                .define("nuclearFlameFilter", true);
        // With no define call here, trn_magic has no key for the explosion cap.
        NUCLEAR_FLAME_MAX_EXPLOSION = null; // read from the rebalanced config instead

        MAGIC_SHIELD_DURATION = b.comment(
                "Magic Shield lasts about the 200 ticks (10 s) it is written for. Stock: its timer counts down once per",
                "5-second skill tick, so the shield lasts 1,000 seconds per free cast. Default: true")
                .define("magicShieldDuration", true);

        EARTH_MAGIC_GRIEF_RULES = b.comment(
                "Earth Dig and Earth Tunnel break only blocks the Tensura grief rules allow: the skillGriefing gamerule",
                "(mobGriefing for mobs) and the skill-grief event that claim mods use. Stock: up to 900 / 3,375 blocks",
                "per cast, with drops and chest contents, ignoring both. Default: true")
                .define("earthMagicGriefRules", true);

        DEVOUR_PLUNDER_TAGS = b.comment(
                "Devour (blood magic) only copies resistance skills a thief may take: nothing from a target in",
                "#tensura:no_skill_plunder (players, protected bosses) and never a skill in #tensura:no_plundering.",
                "Stock: a Devour kill copies every resistance and nullification of anything, bosses and players",
                "included. Default: true")
                .define("devourPlunderTags", true);

        DARK_MELT_SLASH_CAST_TIME = b.comment(
                "Dark Melt Slash casts in the 6 SECONDS its config says. Stock: 6 ticks. Default: true")
                .define("darkMeltSlashCastTime", true);

        WHITE_FLARE_FILTER = b.comment(
                "Freezing Flame / Belial 'White Flare' burst skips protected targets (see nuclearFlameFilter). Stock: it",
                "only skips the caster's scoreboard/Tensura allies. Default: true")
                .define("whiteFlareFilter", true);

        // Must match the push above; without it, the keys of any section defined next would end up
        // nested under trn_magic.
        b.pop();
    }

    /**
     * Each getter passes get the same default that its define call declares, so both agree on
     * true.
     */
    public static boolean forbiddenMagic()            { return get(FORBIDDEN_MAGIC, true); }
    public static boolean nuclearFlameFilter()        { return get(NUCLEAR_FLAME_FILTER, true); }
    /**
     * Asks ForeignConfig for NUCLEAR_FLAME_MAX_EXPLOSION under the rebalanced tag and this class
     * name, with 8.0 as the fallback value.
     */
    public static double  nuclearFlameMaxExplosion()   { return ForeignConfig.read("rebalanced", "TrnMagicSection", "NUCLEAR_FLAME_MAX_EXPLOSION", 8.0); }
    public static boolean magicShieldDuration()        { return get(MAGIC_SHIELD_DURATION, true); }
    public static boolean earthMagicGriefRules()    { return get(EARTH_MAGIC_GRIEF_RULES, true); }
    public static boolean devourPlunderTags()       { return get(DEVOUR_PLUNDER_TAGS, true); }
    public static boolean darkMeltSlashCastTime()      { return get(DARK_MELT_SLASH_CAST_TIME, true); }
    public static boolean whiteFlareFilter()           { return get(WHITE_FLARE_FILTER, true); }
}
