/*
 * Builds the tensura_targeting table of the config spec. The define method registers eight boolean
 * switches on the builder, stores each handle in a public static field and uses the matching DEF_
 * constant as the default. Only the villager switch defaults to false; every other one starts
 * true. Handles stay null until define runs and are replaced whenever it runs again.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tensura area skills that hit the caster's own pets, subordinates and allies, or creative / spectator players.
 * "Protected" below means: creative or spectator players, your own pets / subordinates / summons, your allies
 * (team, FTB party and allies), and other players while the server's PvP is off. Enemies and bosses are still hit.
 */
public final class TensuraTargetingSection {

    /**
     * Assigned by define in the order declared here; each is null before that call.
     */
    public static ModConfigSpec.BooleanValue BREATH_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue SWIPE_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue BLOCKADE_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue TRANSFORM_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue MEGIDDO_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue MEGIDDO_SKIP_ARMOR_STANDS;
    public static ModConfigSpec.BooleanValue MEGIDDO_SKIP_VILLAGERS;
    public static ModConfigSpec.BooleanValue SPECTATORS_LIKE_CREATIVE;

    /**
     * Defaults handed to define; they also fill a newly generated file and any key the file lacks.
     */
    public static final boolean DEF_BREATH_SPARES_PROTECTED = true;
    public static final boolean DEF_SWIPE_SPARES_PROTECTED = true;
    public static final boolean DEF_BLOCKADE_SPARES_PROTECTED = true;
    public static final boolean DEF_TRANSFORM_SPARES_PROTECTED = true;
    public static final boolean DEF_MEGIDDO_SPARES_PROTECTED = true;
    public static final boolean DEF_MEGIDDO_SKIP_ARMOR_STANDS = true;
    /**
     * The only false default in this section, so a new file keeps villagers and wandering traders
     * as Auto Target candidates.
     */
    public static final boolean DEF_MEGIDDO_SKIP_VILLAGERS = false;
    public static final boolean DEF_SPECTATORS_LIKE_CREATIVE = true;

    /**
     * Static-only holder; the private constructor blocks instantiation.
     */
    private TensuraTargetingSection() {}

    /**
     * Registers the section at whatever level the builder is at, so it must be called outside
     * other sections' push/pop pairs. The order of the define calls sets the order of the keys in
     * the file.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "Tensura area skills that hit the caster's own pets, subordinates and allies, or creative / spectator players.",
                        "'Protected' below means: creative or spectator players, your own pets / subordinates / summons, your allies",
                        "(team, FTB party and allies), and other players while the server's PvP is off. Enemies and bosses are still hit.")
                .push("tensura_targeting");

        BREATH_SPARES_PROTECTED = b.comment(
                        "Breaths (Flame / Ice / Thunder / Fire Breath, Black Flame, Flame / Water / Wind Manipulation and",
                        "Domination, Wind Gust and every other breath built on Tensura's breath entity) no longer burn protected",
                        "targets. Stock spared only the caster and creative players (Paralysing and Poisonous Breath already",
                        "spared allies). Off = stock.")
                .define("breathSparesProtected", DEF_BREATH_SPARES_PROTECTED);

        SWIPE_SPARES_PROTECTED = b.comment(
                        "Swipe no longer yanks and hurts protected targets on its line. When only protected targets are on the",
                        "line you warp instead, as with an empty line. Off = stock (creative and spectator players, pets and allies",
                        "were teleported to you and hurt).")
                .define("swipeSparesProtected", DEF_SWIPE_SPARES_PROTECTED);

        // The key is spatialBlockadeSparesProtected, which differs from the field name. Match file
        // entries to this field by that string.
        BLOCKADE_SPARES_PROTECTED = b.comment(
                        "Suppressor's Spatial Blockade (mode 0, 25 blocks) no longer puts its teleport lock on protected targets.",
                        "Stock already skipped allies, but locked creative / spectator players and players while PvP is off.",
                        "Off = stock.")
                .define("spatialBlockadeSparesProtected", DEF_BLOCKADE_SPARES_PROTECTED);

        // Stored as elementalTransformSparesProtected, not under the field's name.
        TRANSFORM_SPARES_PROTECTED = b.comment(
                        "Elemental Transform held auras (Earth, Flame, Water, Wind, Darkness, Light, Space Transform) no longer hit",
                        "protected targets or put their status effect (Burden, Paralysis, Darkness, ...) on them. Stock skipped",
                        "allies only, so creative / spectator players and PvP-off players were debuffed. Off = stock.")
                .define("elementalTransformSparesProtected", DEF_TRANSFORM_SPARES_PROTECTED);

        MEGIDDO_SPARES_PROTECTED = b.comment(
                        "Megiddo's lenses no longer pick protected targets for Auto Target, and a beam no longer hurts protected",
                        "targets standing on its path. Off = stock.")
                .define("megiddoSparesProtected", DEF_MEGIDDO_SPARES_PROTECTED);

        // Each comment call attaches only to the define that follows it. Moving a comment away
        // from its define would put the text on the wrong key.
        MEGIDDO_SKIP_ARMOR_STANDS = b.comment(
                        "Megiddo Auto Target never picks an armor stand. Stock spent the lenses' charges on armor stands (0 damage).",
                        "Off = stock.")
                .define("megiddoSkipArmorStands", DEF_MEGIDDO_SKIP_ARMOR_STANDS);

        MEGIDDO_SKIP_VILLAGERS = b.comment(
                        "Megiddo Auto Target never picks villagers or wandering traders. Default false = stock (villagers are",
                        "targets). Turn on to keep Auto Target away from villages.")
                .define("megiddoSkipVillagers", DEF_MEGIDDO_SKIP_VILLAGERS);

        // The last entry in the table. Any switch added after it must still come before the pop to
        // stay inside tensura_targeting.
        SPECTATORS_LIKE_CREATIVE = b.comment(
                        "Spectators are immune to spiritual-HP damage and to magicule / aura / EP drains, exactly like creative",
                        "players already are in Tensura. [creative_safety] spiritualDamage already covers spiritual damage that",
                        "has an attacker; this adds attacker-less spiritual damage and every energy drain, with or without an",
                        "attacker (Darkest Void, Soul Drain, a sourceless Infinite Imprisonment, barrier suppression ...), which",
                        "used to kill spectators through 'soul consumed'. Off = stock.")
                .define("spectatorsLikeCreative", DEF_SPECTATORS_LIKE_CREATIVE);

        // Matches the push at the start of define and returns the builder to the level it was
        // called at.
        b.pop();
    }
}
