/*
 * Registers the trn_dead_code table. It holds a master switch with a list of skill ids whose
 * 5-second passive it restores, switches for individual passives and costs, and two tuning values
 * for Hysterical Festival. define must be called on the builder before any getter reads a
 * configured value; the static fields are null until then. Every getter hands SkillFixesConfig.get
 * a fallback equal to the default registered in define: DEFAULT_RESTORED for the list and 4.0 for
 * the pulse scale. List entries are checked by isSkillId, so only namespaced ids are accepted, and
 * an empty list is allowed.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trnightmare passives and costs that never run. ManasCore ticks a
 * skill's passive once every 5 seconds; trnightmare wrote many of these as if
 * they ran every tick, or forgot to let them tick at all.
 */
public final class TrnDeadCodeSection {
    private TrnDeadCodeSection() {}

    /**
     * Paired with RESTORE_ON_TICK_SKILLS. The two are separate keys, so turning this off leaves
     * the list in the file untouched.
     */
    public static ModConfigSpec.BooleanValue RESTORE_ON_TICK;
    /** The skills whose passive is brought back while {@link #RESTORE_ON_TICK} is on. */
    public static ModConfigSpec.ConfigValue<List<? extends String>> RESTORE_ON_TICK_SKILLS;

    /**
     * Arrays.asList gives a fixed-size list, so nothing can be added to or removed from it. The
     * same object is both the registered default and the getter's fallback. Every entry has the
     * namespace:path form that isSkillId requires, so the default passes its own validator.
     * Veldora and Astraea are absent, as the key comment explains.
     */
    public static final List<String> DEFAULT_RESTORED = Arrays.asList(
            // The True Dragon Lords of Earth, Frost and Scorch.
            "trnightmare:velgaia_lord_of_earth",  // also teaches Earth + Gravity
            "trnightmare:velzard_lord_of_frost",
            "trnightmare:velgrynd_lord_of_scorch", // also teaches Flame Manipulation
            // Amaterasu's Inspiration; Elementalist's element boost.
            "trnightmare:amaterasu",
            "trnightmare:elementalist",
            // Law Domination's cleanse.
            "trnightmare:law_domination",
            // Uriel (Oath): space boost + cleanse.
            "trnightmare:uriel_lord_of_oath",
            // Lunatic's strength.
            "trnightmare:lunatic",
            // Tantalus's passives and Daemonic Heart.
            "trnightmare:tantalus");

    /**
     * The upkeep rate in the key text converts as 8% every 2 s = 8 x 5 / 2 = 20% per 5-second
     * tick, and likewise 6% gives 15%.
     */
    public static ModConfigSpec.BooleanValue APOCRYPHA_DRAIN;
    public static ModConfigSpec.BooleanValue SARIEL_RECONSTRUCTION;
    public static ModConfigSpec.BooleanValue CTHULHU_FESTIVAL;
    /** How many times the author's per-second drain each Hysterical Festival pulse drains (4 = 8 pulses spread over 2). */
    public static ModConfigSpec.DoubleValue CTHULHU_FESTIVAL_PULSE_SCALE;
    /** Skip Hysterical Festival's drain/curse on protected targets. */
    public static ModConfigSpec.BooleanValue CTHULHU_FESTIVAL_SKIPS_PROTECTED;
    /** Run trnightmare's per-second passives on their schedule (about 19 in 20 players otherwise never get them). */
    public static ModConfigSpec.BooleanValue PER_SECOND_PASSIVES;
    public static ModConfigSpec.BooleanValue LEGACY_COSTS_CHARGE;

    /**
     * The order of keys inside define sets their order in the written file. Every key lands in
     * trn_dead_code because they all sit between this push and the pop at the end.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare passives and costs that never run. ManasCore ticks a skill's passive once every 5 seconds;",
                "trnightmare wrote many of them as if it ran every tick (or forgot to let them tick at all).",
                "Off = stock trnightmare.").push("trn_dead_code");
        RESTORE_ON_TICK = b.comment("Let the skills listed in restoreOnTickSkills run their 5-second passive at all (stock: never). Default: true")
                .define("restoreOnTick", true);
        // defineListAllowEmpty runs isSkillId on each element, so an entry such as lunatic with no
        // namespace is rejected, while an empty list is accepted as a valid value.
        RESTORE_ON_TICK_SKILLS = b.comment("Skills whose passive is restored while restoreOnTick is on (skill ids). Reviewed and on by default:",
                        "the True Dragon Lords of Earth, Frost and Scorch (their in-slot element boosts), Amaterasu's",
                        "Inspiration for allies, Elementalist's element boost, Law Domination's cleanse, Uriel (Oath)'s space",
                        "boost and cleanse, Lunatic's strength, Tantalus's passives and Daemonic Heart.",
                        "Note: while slotted, the Lords of Earth and Scorch also teach you Earth + Gravity / Flame Manipulation",
                        "(the author's design); those skills stay learned when the Lord is unslotted or lost.",
                        "Taken OUT of the default list because their passive leaves a PERMANENT stat change on players that",
                        "nothing removes: trnightmare:veldora_lord_of_storms (its x1.5 space-damage boost is never removed when",
                        "it is unslotted or lost; it also teaches Wind / Lightning / Water Manipulation) and trnightmare:astraea",
                        "(+50 dodge-negate and +100 crit chance stay forever if Astraea evolves or is lost while the sword bonus",
                        "is on). Add them back only if you accept that.",
                        "Also possible but NOT reviewed as safe (add them yourself at your own risk): trnightmare:uriel_lord_of_vow,",
                        "trnightmare:lucifer, trnightmare:ultimate_arroganz, trnightmare:azazel, trnightmare:tenebrosum (removes",
                        "itself from non-hardcore owners), trnightmare:shub_niggurath, trnightmare:deluge (starts a long rain loop).")
                .defineListAllowEmpty("restoreOnTickSkills", DEFAULT_RESTORED, TrnDeadCodeSection::isSkillId);
        // Worked check of the text: at 10,000 max MP, Designer needs at least 800 MP (8%) to
        // switch on, and each 5-second charge then takes 2,000 MP (20%).
        APOCRYPHA_DRAIN = b.comment("Designer / Astarte 'Apocrypha' charges its magicule upkeep (8% / 6% of max MP per 2 s, charged as",
                        "20% / 15% every 5 s) and switches itself off when you cannot pay. Switching it on with less MP than",
                        "one 8% / 6% payment is refused and costs nothing. Stock: it charges once when switched on and then",
                        "gives its attack/armor bonus for free forever. Default: true")
                .define("apocryphaDrain", true);
        SARIEL_RECONSTRUCTION = b.comment("Sariel 'Reconstruction' (toggle form) pulses every 5 seconds for everyone: a 10% / 20% max-HP heal for the",
                        "configured 10,000 MP (the pulse is not multiplied: its spiritual-HP heal has no upper limit). Stock: for",
                        "about 19 in 20 players it never heals, and when it does it is free. Default: true")
                .define("sarielReconstruction", true);
        // 160 ticks is 8 seconds and can hold only one 5-second tick. 200 ticks is 10 seconds,
        // enough for two.
        CTHULHU_FESTIVAL = b.comment("Cthulhu 'Hysterical Festival' drains the enemies around you every 5 seconds of its window (window",
                        "lengthened from 160 to 200 ticks so it always gets 2 pulses). Stock: 0 pulses for about 19 in 20",
                        "players, but the 200 s cooldown is still paid. Default: true")
                .define("cthulhuFestival", true);
        // defineInRange keeps the scale within 1.0 to 10.0. At the default 4.0, a 2.5% per-second
        // drain becomes 10% per pulse, and 5% becomes 20%. Two pulses then give 8 per-second
        // amounts, the same total as eight one-second pulses.
        CTHULHU_FESTIVAL_PULSE_SCALE = b.comment("Each Hysterical Festival pulse drains this many times the per-second amount (2.5% / 5% of the target's",
                        "MP and AP). 4.0 = the author's 8 one-second pulses spread over 2 pulses. Default: 4.0 (range 1 - 10).")
                .defineInRange("cthulhuFestivalPulseScale", 4.0, 1.0, 10.0);
        CTHULHU_FESTIVAL_SKIPS_PROTECTED = b.comment("Hysterical Festival never drains or curses (Jealous) protected targets: creative / spectator players,",
                        "your own pets, subordinates and summons, your allies and FTB party, and every player while the",
                        "server's PvP is off. Stock: it skips only scoreboard / Tensura allies, so with PvP off it still drains",
                        "10-20% of other players' magicules and aura every pulse. Default: true")
                .define("cthulhuFestivalSkipsProtected", true);
        PER_SECOND_PASSIVES = b.comment("Per-second passives gated inside the 5-second tick run on every tick for everyone: Zehirete's",
                        "spiritron regeneration and night vision, Hero Banner's memory bonuses, Sunshine's Rhitta fire",
                        "resistance and glow, Tantalus's Daemonic Heart. Stock: they run for about 1 in 20 players.",
                        "Default: true")
                .define("perSecondPassives", true);
        LEGACY_COSTS_CHARGE = b.comment("trnightmare's legacy 'out of magicule' check really charges the magicules it checks (about 30 skills:",
                        "Sariel Reconstruction 10,000 MP/s, Divide 'Dragon Claw' 2,500, Deluge 'Mist Save' 25% of max MP,",
                        "Snatch/Ban 'Fox Hunt' the target's EP, Chrono Leech, Judicator, Umbra, Castle Guard, ...), and it",
                        "compares magicules, not EP. The two places that check and then charge separately (Gift creation,",
                        "Tornado's Wind Sickle Storm) are not charged twice. Stock: it only compares your EP and never charges,",
                        "so all of these are free. Default: true")
                .define("legacyCostsCharge", true);
        b.pop();
    }

    /**
     * Element validator for the skill list: it accepts only a String whose first colon is past
     * index 0. trnightmare:lunatic passes (colon at 11), :lunatic fails (colon at 0), and lunatic
     * fails (indexOf gives -1). Non-string elements fail the instanceof test. Nothing after the
     * colon is checked, so trnightmare: passes too.
     */
    private static boolean isSkillId(Object o) {
        return o instanceof String s && s.indexOf(':') > 0;
    }

    public static boolean restoreOnTick() { return SkillFixesConfig.get(RESTORE_ON_TICK, true); }
    /**
     * The list is typed with ? extends String, so callers can read entries but cannot add to it.
     * The fallback is the shared DEFAULT_RESTORED object.
     */
    public static List<? extends String> restoreOnTickSkills() { return SkillFixesConfig.get(RESTORE_ON_TICK_SKILLS, DEFAULT_RESTORED); }
    public static boolean apocryphaDrain() { return SkillFixesConfig.get(APOCRYPHA_DRAIN, true); }
    public static boolean sarielReconstruction() { return SkillFixesConfig.get(SARIEL_RECONSTRUCTION, true); }
    public static boolean cthulhuFestival() { return SkillFixesConfig.get(CTHULHU_FESTIVAL, true); }
    /**
     * This 4.0 fallback must stay equal to the default passed to defineInRange.
     */
    public static double cthulhuFestivalPulseScale() { return SkillFixesConfig.get(CTHULHU_FESTIVAL_PULSE_SCALE, 4.0); }
    public static boolean cthulhuFestivalSkipsProtected() {
        return SkillFixesConfig.get(CTHULHU_FESTIVAL_SKIPS_PROTECTED, true);
    }
    public static boolean perSecondPassives() { return SkillFixesConfig.get(PER_SECOND_PASSIVES, true); }
    public static boolean legacyCostsCharge() { return SkillFixesConfig.get(LEGACY_COSTS_CHARGE, true); }
}
