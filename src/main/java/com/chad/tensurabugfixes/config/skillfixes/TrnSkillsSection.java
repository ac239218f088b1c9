/*
 * Declares the trn_skills group of the skill-fixes config for trnightmare intrinsic, extra and
 * Laguna skills. define adds the switches, most of them boolean with a default of true, plus one
 * bounded double for the Hand of Destruction beam range, and keeps each returned spec handle in a
 * static field. The getters read those handles through SkillFixesConfig.get with matching
 * defaults. Three values have no key in this group and are read through ForeignConfig instead: the
 * Calamity Chi cap, its attack maximum and the Hand of Creation energy cap. define must run before
 * the fields hold anything but null.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import static com.chad.tensurabugfixes.config.SkillFixesConfig.get;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config section for the trnightmare intrinsic / extra / Laguna skill fixes ({@code trn_skills}).
 */
public final class TrnSkillsSection {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private TrnSkillsSection() {}

    /**
     * Spec handles filled in by define; they are shared static state read by the getters further
     * down.
     */
    public static ModConfigSpec.BooleanValue SAINT_CHI_AURA;
    public static ModConfigSpec.BooleanValue RELEASE_FLAGS_PER_HOLDER;
    public static ModConfigSpec.BooleanValue KI_RELEASE_ATTACKER_SIDE;
    public static ModConfigSpec.BooleanValue HELLBLAZE_COSTS;
    public static ModConfigSpec.BooleanValue HELLBLAZE_MODES;
    public static ModConfigSpec.BooleanValue DARK_CHI_FIX;
    /**
     * These two handles, like HAND_OF_CREATION_ENERGY_CAP, are set to null in define and never
     * defined as keys.
     */
    public static ModConfigSpec.BooleanValue CALAMITY_CHI_CAP;
    public static ModConfigSpec.DoubleValue  CALAMITY_CHI_MAX_ATTACK;
    public static ModConfigSpec.BooleanValue AVALON_ROLL;
    public static ModConfigSpec.BooleanValue DODGE_IGNORES_KILL;
    public static ModConfigSpec.BooleanValue SWORD_SAINT_INCOMING;
    public static ModConfigSpec.BooleanValue DRAGON_POSSESSION_PLUNDER_TAGS;
    public static ModConfigSpec.BooleanValue HAND_OF_DESTRUCTION_BEAM;
    /**
     * The only numeric key in trn_skills, bounded by defineInRange to 1 to 128 blocks.
     */
    public static ModConfigSpec.DoubleValue  HAND_OF_DESTRUCTION_RANGE;
    public static ModConfigSpec.BooleanValue HAND_OF_DESTRUCTION_STYLES;
    public static ModConfigSpec.BooleanValue HAND_OF_CREATION_MODES;
    public static ModConfigSpec.BooleanValue LOW_TICK_COOLDOWNS;
    public static ModConfigSpec.BooleanValue HAND_OF_CREATION_ENERGY_CAP;
    /**
     * Sits among the fields but reads no local handle: it asks ForeignConfig for
     * HAND_OF_CREATION_ENERGY_CAP under the rebalanced tag, with false as the fallback.
     */
    public static boolean handOfCreationEnergyCap() { return ForeignConfig.read("rebalanced", "TrnSkillsSection", "HAND_OF_CREATION_ENERGY_CAP", false); }

    /**
     * Run once on the shared builder. push, together with the pop at the end, wraps every key
     * below in the trn_skills group, and each comment string becomes one comment line above its
     * key.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare intrinsic, extra and Laguna skills that do not do what they say. Off = stock trnightmare.").push("trn_skills");

        // Every switch follows this pattern: comment lines, then define with the key name used in
        // the file and its default. Renaming a key string leaves the old entry unmatched, and the
        // new key starts at its default.
        SAINT_CHI_AURA = b.comment(
                "Saint Chi Release (toggled) ADDS its small aura regeneration every 5 seconds, as its config says,",
                "never above your max aura. Stock: it SETS your current aura to 5 (10 mastered) every 5 seconds, so",
                "600,000 aura drops to 10 and no aura art can be used. Default: true")
                .define("saintChiAura", true);

        RELEASE_FLAGS_PER_HOLDER = b.comment(
                "Saint Chi, Hellblaze, Holy Magic Release and Dark Magic Release boost only the holder who toggled them",
                "on. Stock: the 'released' flag is shared by every holder on the server, so one player's toggle boosts",
                "everyone who has the skill (and anyone's toggle-off switches it off for all). Default: true")
                .define("releaseFlagsPerHolder", true);

        KI_RELEASE_ATTACKER_SIDE = b.comment(
                "Fire / Water / Poison / Steel Ki Release: the x2 element damage and the +200 / +400 battlewill bonus",
                "apply to damage the holder DEALS while the skill is toggled. Stock: they apply to damage the holder",
                "TAKES (the holder takes double fire/water/poison/earth damage and deals nothing extra). Default: true")
                .define("kiReleaseAttackerSide", true);

        HELLBLAZE_COSTS = b.comment(
                "Hellblaze charges the magicule costs its config lists: Breath 50 and Ball 100 MP per press, 5 MP per",
                "Black Burn proc (the Black Burn on-hit now fires while you can pay, not only when you are out of MP).",
                "A press you cannot pay for does nothing, and a Breath press that does not breathe (with hellblazeModes",
                "off, every other one) costs nothing. Stock: every mode is free and Black Burn never fires.",
                "Default: true")
                .define("hellblazeCosts", true);

        HELLBLAZE_MODES = b.comment(
                "Hellblaze's mode key cycles 0 -> 1 -> 2 -> 3 -> 0 (and back), and every Breath press breathes. Stock: the",
                "cycle runs 1 -> 2 -> 3 -> 4 -> 1, so mode 0 (Breath) is lost after the first press of the key and mode 4",
                "is refused; the Breath fires only every other press. Default: true")
                .define("hellblazeModes", true);

        DARK_CHI_FIX = b.comment(
                "Dark Chi Release press ('soul strike', 120% of the target's max HP): it no longer picks your own pets,",
                "subordinates, allies, creative players or (with PvP off) other players, and its cooldown uses the",
                "config's ticks (300 / 200 ticks = 15 / 10 s). Stock: it targets your own allies and the cooldown is",
                "300 / 200 SECONDS. Default: true")
                .define("darkChiFix", true);

        // Assigning null keeps both Calamity Chi values out of this group; calamityChiCap and
        // calamityChiMaxAttack read them through ForeignConfig.
        CALAMITY_CHI_CAP = null; // read from the rebalanced config instead
        CALAMITY_CHI_MAX_ATTACK = null; // read from the rebalanced config instead

        AVALON_ROLL = b.comment(
                "Avalon (Handled): cancel an incoming hit with the configured chance (dodgeChance / 150 = 33%).",
                "Stock: the roll is inverted and cancels 67% of ALL incoming damage. Default: true")
                .define("avalonRoll", true);

        DODGE_IGNORES_KILL = b.comment(
                "Avalon, Future Attack Prediction and Maximum Will never cancel /kill, the void, or any other",
                "'bypasses invulnerability' damage that has no attacker. Stock: they can cancel /kill and the void.",
                "Default: true")
                .define("dodgeIgnoresKill", true);

        SWORD_SAINT_INCOMING = b.comment(
                "Sword Saint (toggled) no longer rewrites damage it RECEIVES. Stock: every hit taken by the holder is",
                "turned into dodge-proof, resistance-piercing light damage (the holder's own resistances and",
                "nullifications stop working), and the shared vanilla damage sources (fall, lava, fire, magic) stay",
                "changed for every player until a restart. The holder's own attacks keep the bonus. Default: true")
                .define("swordSaintIncoming", true);

        DRAGON_POSSESSION_PLUNDER_TAGS = b.comment(
                "Dragon Possession copies only skills Tensura's own Possession may copy: nothing from a target in",
                "#tensura:no_skill_plunder (players, protected bosses) and never a skill in #tensura:no_plundering.",
                "Stock: it copies every skill the target has. Default: true")
                .define("dragonPossessionPlunderTags", true);

        HAND_OF_DESTRUCTION_BEAM = b.comment(
                "Hand of Destruction 'Divine Darkness' beams get a real range (handOfDestructionRange) and no",
                "explosion. Stock: the caster's yaw is passed as the beam range and the PITCH as the explosion radius,",
                "so looking down makes power-30 to 90 explosions every few ticks. Default: true")
                .define("handOfDestructionBeam", true);

        // Defaults to 40.0; a value such as 0.5 or 200 lies outside the 1 to 128 bounds given to
        // the spec.
        HAND_OF_DESTRUCTION_RANGE = b.comment("Beam range in blocks for handOfDestructionBeam. Default: 40.0 (range 1 - 128).")
                .defineInRange("handOfDestructionRange", 40.0, 1, 128);

        // Defaults to false, and the getter keeps the same false default. The getter also requires
        // handOfDestructionBeam, so setting only this key to true is not enough: with
        // handOfDestructionBeam false, handOfDestructionStyles still returns false.
        HAND_OF_DESTRUCTION_STYLES = b.comment(
                "Hand of Destruction gets its second mode (Divine Darkness styles: Barrage, Back Shot, Swarm; Shift +",
                "press switches style). Stock: the skill has one mode, so the styles can never be selected. Only takes",
                "effect together with handOfDestructionBeam.",
                "Known limitation, why this is off: the addon's beam keeps ONE beam per skill instance, so Barrage and",
                "Swarm (24 beams each) and Back Shot all fire the same single forward beam from your eyes for the",
                "same 3.5% max-MP cost - the second mode adds nothing but a mode switch. The mode count is also read",
                "by the client's skill screens: set this the same on the server and on every client.",
                "Default: false")
                .define("handOfDestructionStyles", false);

        // One of two switches that default to false; handOfCreationModes passes the same false to
        // get.
        HAND_OF_CREATION_MODES = b.comment(
                "Hand of Creation gets its Recycle and Energy Engine modes (stock: unreachable, the skill has one mode).",
                "Energy Engine is capped at 100% of max magicules here (its config allows 250%, which can poison you).",
                "Default: false (not reviewed live; the owner decides).")
                .define("handOfCreationModes", false);

        LOW_TICK_COOLDOWNS = b.comment(
                "These trnightmare cooldowns are read as the TICKS their config says ('Cooldown (ticks)'), rounded up to",
                "whole seconds: Saint Chi Release press 80 / 40 ticks = 4 s / 2 s (stock 80 s / 40 s), Hellblaze Limited",
                "Hell Flare 2 ticks = 1 s (stock 2 s), Giant Dance and Heavy Metal 780 / 960 ticks = 39 s / 48 s after",
                "transforming and 600 ticks = 30 s after ending it early (stock 13 / 16 / 10 min), Assault Mode 1,200",
                "ticks = 60 s (stock 20 min), Magic Regeneration 1,800 ticks = 90 s (stock 30 min), and Dragon Factor",
                "Haki's Corrosion lock on the target's Infinite Regeneration 200 ticks = 10 s, the length of its Rotting",
                "effect (stock 200 s). Stock: the numbers are used as seconds (20 times too long). Default: true")
                .define("lowTickCooldowns", true);

        // No key is defined for the energy cap; handOfCreationEnergyCap reads it from
        // ForeignConfig instead.
        HAND_OF_CREATION_ENERGY_CAP = null; // read from the rebalanced config instead

        // Closes trn_skills; a missing pop would nest any later section's keys inside this group.
        b.pop();
    }

    /**
     * The boolean getters pass get the default their define call declares (true here), so a
     * fallback agrees with the file's own default.
     */
    public static boolean saintChiAura()       { return get(SAINT_CHI_AURA, true); }
    public static boolean releaseFlagsPerHolder()    { return get(RELEASE_FLAGS_PER_HOLDER, true); }
    public static boolean kiReleaseAttackerSide()    { return get(KI_RELEASE_ATTACKER_SIDE, true); }
    public static boolean hellblazeCosts()    { return get(HELLBLAZE_COSTS, true); }
    public static boolean hellblazeModes()    { return get(HELLBLAZE_MODES, true); }
    public static boolean darkChiFix()          { return get(DARK_CHI_FIX, true); }
    /**
     * Reads the rebalanced tag under this class name with a fallback of true; no local handle is
     * consulted, since CALAMITY_CHI_CAP stays null.
     */
    public static boolean calamityChiCap()     { return ForeignConfig.read("rebalanced", "TrnSkillsSection", "CALAMITY_CHI_CAP", true); }  // rebalanced
    /**
     * Same lookup for the attack maximum, falling back to 1000.0.
     */
    public static double  calamityChiMaxAttack() { return ForeignConfig.read("rebalanced", "TrnSkillsSection", "CALAMITY_CHI_MAX_ATTACK", 1000.0); }  // rebalanced
    public static boolean avalonRoll()         { return get(AVALON_ROLL, true); }
    public static boolean dodgeIgnoresKill()  { return get(DODGE_IGNORES_KILL, true); }
    public static boolean swordSaintIncoming()        { return get(SWORD_SAINT_INCOMING, true); }
    public static boolean dragonPossessionPlunderTags()   { return get(DRAGON_POSSESSION_PLUNDER_TAGS, true); }
    public static boolean handOfDestructionBeam()     { return get(HAND_OF_DESTRUCTION_BEAM, true); }
    /**
     * Passes 40.0, the same default given to defineInRange.
     */
    public static double  handOfDestructionRange()      { return get(HAND_OF_DESTRUCTION_RANGE, 40.0); }
    // The second mode only means anything behind the beam fix.
    public static boolean handOfDestructionStyles()     { return get(HAND_OF_DESTRUCTION_STYLES, false) && handOfDestructionBeam(); }
    /**
     * Returns only its own key, with false as the default, unlike handOfDestructionStyles, which
     * also needs the beam fix.
     */
    public static boolean handOfCreationModes()         { return get(HAND_OF_CREATION_MODES, false); }
    /**
     * Last switch in the group; it defaults to true, matching its define call.
     */
    public static boolean lowTickCooldowns()             { return get(LOW_TICK_COOLDOWNS, true); }
}
