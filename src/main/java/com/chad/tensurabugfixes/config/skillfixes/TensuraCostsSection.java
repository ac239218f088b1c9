/*
 * Declares the tensura_costs table of the skill-fix config spec. The define method registers one
 * entry per cost fix on the builder it is given and stores each returned handle in a public static
 * field, with the matching DEF_ constant as that entry's default. Every handle stays null until
 * define has run. The four cooldown fields are the exception: define assigns them null and builds
 * no entry for them. Entries are nested under the table by the push at the start of define and the
 * pop at its end.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tensura skills whose magicule cost was never charged, charged twice, or charged for a cast
 * that did nothing. Every cost here is the skill's own value from config/tensura/ability/** : cost reductions
 * apply, creative players pay nothing, and a player who cannot pay gets the usual "lack magicule" message
 * and nothing happens.
 */
public final class TensuraCostsSection {

    /**
     * Public static handles, assigned only inside define. Before define runs they are null, so
     * calling get on one that early throws a NullPointerException. A second define call on another
     * builder replaces every handle with that builder's ones.
     */
    public static ModConfigSpec.BooleanValue STARVED_CORROSION_COST;
    public static ModConfigSpec.BooleanValue BERSERK_MAD_OGRE_COST;
    public static ModConfigSpec.BooleanValue CHARGE_FREE_SPELLS;
    /**
     * These four are declared as int handles, but define sets each to null and registers no key
     * for it. The file therefore never holds a cooldown value behind these fields.
     */
    public static ModConfigSpec.IntValue CURSE_COOLDOWN;
    public static ModConfigSpec.IntValue ANTIDOTE_COOLDOWN;
    public static ModConfigSpec.IntValue FLOAT_COOLDOWN;
    public static ModConfigSpec.IntValue BURDEN_COOLDOWN;
    public static ModConfigSpec.BooleanValue HEALING_SCALES;
    public static ModConfigSpec.BooleanValue EXPLOSION_TRAP_SINGLE_CHARGE;
    public static ModConfigSpec.BooleanValue LUST_REBIRTH_FREE;
    public static ModConfigSpec.BooleanValue LUST_EMBRACE_SINGLE_CHARGE;
    public static ModConfigSpec.BooleanValue SEVERER_SEVERANCE_COST;
    public static ModConfigSpec.BooleanValue TRAVELER_RAIN_NEEDS_TARGET;
    public static ModConfigSpec.BooleanValue USURPER_NEEDS_TARGET;
    public static ModConfigSpec.BooleanValue MENTAL_CRUSH_REFUSAL_FREE;

    /**
     * Defaults passed to define for each entry; NeoForge writes them into a newly generated config
     * file and uses them for a key the file lacks.
     */
    public static final boolean DEF_STARVED_CORROSION_COST = true;
    public static final boolean DEF_BERSERK_MAD_OGRE_COST = true;
    public static final boolean DEF_CHARGE_FREE_SPELLS = true;
    /**
     * None of the four cooldown defaults is handed to any builder call here, because no cooldown
     * entry is defined; they are plain constants.
     */
    public static final int DEF_CURSE_COOLDOWN = 10;
    public static final int DEF_ANTIDOTE_COOLDOWN = 3;
    public static final int DEF_FLOAT_COOLDOWN = 3;
    public static final int DEF_BURDEN_COOLDOWN = 2;
    public static final boolean DEF_HEALING_SCALES = true;
    public static final boolean DEF_EXPLOSION_TRAP_SINGLE_CHARGE = true;
    public static final boolean DEF_LUST_REBIRTH_FREE = true;
    public static final boolean DEF_LUST_EMBRACE_SINGLE_CHARGE = true;
    public static final boolean DEF_SEVERER_SEVERANCE_COST = true;
    public static final boolean DEF_TRAVELER_RAIN_NEEDS_TARGET = true;
    public static final boolean DEF_USURPER_NEEDS_TARGET = true;
    public static final boolean DEF_MENTAL_CRUSH_REFUSAL_FREE = true;

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private TensuraCostsSection() {}

    /**
     * Registers every entry of this section on the builder. It must be called at the builder's top
     * level, outside any other section's push/pop pair, or this table would nest inside that
     * section. The order of the define calls below is the order the keys appear in the file.
     */
    public static void define(ModConfigSpec.Builder b) {
        // A comment given right before push attaches to the table itself, so it is printed above
        // the tensura_costs header. Push then opens that table for every entry until the matching
        // pop.
        b.comment(
                        "Tensura skills whose magicule cost was never charged, charged twice, or charged for a cast that did nothing.",
                        "Every cost here is the skill's own value from config/tensura/ability/**: cost reductions apply, creative players",
                        "pay nothing, and a player who cannot pay gets the usual 'lack magicule' message and nothing happens.")
                .push("tensura_costs");

        // Each comment call applies only to the next define. The string passed to define is the
        // key saved in the file, so renaming it leaves any value a user saved under the old key
        // unread, and the default is used instead.
        STARVED_CORROSION_COST = b.comment(
                        "Starved: Corrosion (mode 0) costs its magiculeCostCorrosion (200 MP) per second of hold, like Gluttony's",
                        "and Gourmet's Corrosion. Stock put the cost on Stomach (mode 1, which never charges), so Corrosion was free.",
                        "Off = stock.")
                .define("starvedCorrosionCost", DEF_STARVED_CORROSION_COST);

        BERSERK_MAD_OGRE_COST = b.comment(
                        "Berserk: turning Mad Ogre (mode 1) on costs its magiculeCostMadOgre (5,000 MP). Stock never charged it.",
                        "Turning it off and the mastered orb volleys stay free. Off = stock.")
                .define("berserkMadOgreCost", DEF_BERSERK_MAD_OGRE_COST);

        CHARGE_FREE_SPELLS = b.comment(
                        "Anti-Magic Area (20,000 MP), Anti-Shock Area (15,000), Curse (10,000), Healing Rain (5,000), Antidote (2,500),",
                        "Float (100) and Burden (50) charge their configured magiculeCost when the cast completes. Stock never charged",
                        "any of them. Antidote only charges when it actually has something to cure. Also turns on the cooldowns below.",
                        "Off = stock (free, and Curse / Antidote / Float / Burden have no cooldown).")
                .define("chargeFreeSpells", DEF_CHARGE_FREE_SPELLS);

        // No builder call is made for these four, so the file gets no keys for them. The fields
        // end up null after every define call, even when an earlier call had set them.
        CURSE_COOLDOWN = null;
        ANTIDOTE_COOLDOWN = null;
        FLOAT_COOLDOWN = null;
        BURDEN_COOLDOWN = null;

        // The saved key is healingScalesWithMissingMp, not the field name. Match file entries to
        // this field by that string.
        HEALING_SCALES = b.comment(
                        "Healing, Recovery and Full Recovery heal in proportion to the magicules you could pay: with half the cost",
                        "you heal half. Stock subtracted a fraction below 1 HP from the heal, so a caster with 1 MP still healed",
                        "almost the full amount (Full Recovery: 3,998 of 3,999 HP) for free. Off = stock.")
                .define("healingScalesWithMissingMp", DEF_HEALING_SCALES);

        EXPLOSION_TRAP_SINGLE_CHARGE = b.comment(
                        "Explosion: placing a Trap (mode 1) charges once, the same as a Strike of that level (3,000 MP x the level",
                        "multiplier). Stock charged that and then the base 3,000 again (6,000 MP for a level-1 trap). Off = stock.")
                .define("explosionTrapSingleCharge", DEF_EXPLOSION_TRAP_SINGLE_CHARGE);

        LUST_REBIRTH_FREE = b.comment(
                        "Lust: Rebirth (mode 2) is not implemented by Tensura ('Coming Soon'), so pressing it no longer costs 3,000 MP.",
                        "Off = stock.")
                .define("lustRebirthFree", DEF_LUST_REBIRTH_FREE);

        LUST_EMBRACE_SINGLE_CHARGE = b.comment(
                        "Lust: Embracing Drain (mode 3) charges its 500 MP once per press. Stock charged 500 when pressed and 500",
                        "again when a target was embraced (1,000 per embrace). Off = stock.")
                .define("lustEmbraceSingleCharge", DEF_LUST_EMBRACE_SINGLE_CHARGE);

        SEVERER_SEVERANCE_COST = b.comment(
                        "Severer: turning on Severance (mode 2) costs its magiculeCostSeverance (200 MP). Stock never charged it.",
                        "Off = stock.")
                .define("severerSeveranceCost", DEF_SEVERER_SEVERANCE_COST);

        TRAVELER_RAIN_NEEDS_TARGET = b.comment(
                        "Traveler: Stardust Rain (mode 4) with no target in range says so and costs nothing. Stock took the full",
                        "5,000 MP + 5,000 AP first. (While the mode is still being learned, stock behaviour is kept.) Off = stock.")
                .define("travelerRainNeedsTarget", DEF_TRAVELER_RAIN_NEEDS_TARGET);

        USURPER_NEEDS_TARGET = b.comment(
                        "Usurper: Rob / Copy / Force Takeover with nothing targeted within 10 blocks says so and costs nothing.",
                        "Stock charged 1,000 / 1,000 / 5,000 MP silently. Off = stock.")
                .define("usurperNeedsTarget", DEF_USURPER_NEEDS_TARGET);

        MENTAL_CRUSH_REFUSAL_FREE = b.comment(
                        "Mental Crush: a target with Spiritual Attack Nullification switched on refuses the spell before the",
                        "30,000 MP are taken (stock took them and then refused). Off = stock.")
                .define("mentalCrushRefusalFree", DEF_MENTAL_CRUSH_REFUSAL_FREE);

        // Closes tensura_costs. Without this pop, the next section's entries would be written
        // inside this table.
        b.pop();
    }
}
