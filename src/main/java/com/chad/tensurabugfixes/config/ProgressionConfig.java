/*
 * Builds the progression config spec and the static accessors the rest of the mod reads for the
 * learning migration, the timed Ultimate sweep, the prerequisite announcements and the two Soul
 * Energy features. The static block walks one builder through five sections in a fixed order,
 * matching each push with a pop. It defines just five entries, all under ultimate_sweep and
 * soul_energy_precheck, and the other value fields are set to null. Each boolean or int accessor
 * goes through flag or number, which turn a null field into a hard-coded constant.
 */
package com.chad.tensurabugfixes.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Learning-loop adjustments (BP4-15, BP4-25, BP4-26, BP4-27).
 *
 * <p>The toggle and interval accessors fall back to their defaults when a value is missing or
 * cannot be read.
 */
public final class ProgressionConfig {

    /**
     * The only public field; the typed values below can only be read through it once it has been
     * loaded.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.DoubleValue BASE_KILL_MULTIPLIER;

    /**
     * All three are assigned null in the static block, so their accessors return the fallback true
     * without touching the spec.
     */
    private static final ModConfigSpec.BooleanValue MIGRATION_ENABLED;
    private static final ModConfigSpec.BooleanValue MIGRATION_ANNOUNCE;
    private static final ModConfigSpec.BooleanValue RESISTANCE_GUARD;

    /**
     * These four are the progression entries under ultimate_sweep; the
     * interval ints are bounded by defineInRange, so a hand-edited value outside 20..24000 is
     * corrected by the spec.
     */
    private static final ModConfigSpec.BooleanValue SWEEP_ENABLED;
    private static final ModConfigSpec.IntValue SWEEP_INTERVAL;
    private static final ModConfigSpec.BooleanValue ANNOUNCE_PREREQ;
    private static final ModConfigSpec.IntValue ANNOUNCE_INTERVAL;

    /**
     * SOUL_ENERGY_ENABLED stays null, while SE_PRECHECK_ENABLED is a real entry defined under
     * soul_energy_precheck.
     */
    private static final ModConfigSpec.BooleanValue SOUL_ENERGY_ENABLED;
    private static final ModConfigSpec.BooleanValue SE_PRECHECK_ENABLED;

    static {
        // One builder carries the current section path, so each push below must be closed by a pop
        // before the next section; otherwise later entries would nest inside the earlier section.
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("kill_ep");
        // No entry is defined under kill_ep.
        BASE_KILL_MULTIPLIER = null;
        b.pop();

        // A comment given just before push is attached to the section that push opens, so this
        // text describes learning_migration in the generated file, not any single entry.
        b.comment(
                "BP4-15. With learningPointRequirement = 0 in config/tensura/ability/ability_config.toml,",
                "a newly acquired skill, battlewill or magic starts at mastery 0 and is usable at once.",
                "Characters created BEFORE that change still hold skills at a negative mastery, which means",
                "they are stuck in a learning state that nothing fills any more for non-resistances.",
                "This pass runs ONCE per character, on login, and sets every held skill, battlewill and magic",
                "that is not a Resistance and whose mastery is below zero to 0.",
                "It does NOT charge the acquisition cost those skills never paid: they are grandfathered.");
        b.push("learning_migration");
        // These entries are not defined; their accessors use the fallback values.
        MIGRATION_ENABLED = null;
        MIGRATION_ANNOUNCE = null;
        RESISTANCE_GUARD = null;
        b.pop();

        b.comment(
                "BP4-26. Base Tensura only checks Ultimate-skill requirements when your MAX_MAGICULE base",
                "goes UP - that is, on a kill that pays EP. A player who meets an Ultimate's last condition",
                "through mastery instead gets nothing until their next EP-paying kill, with no message.",
                "This runs the same registry sweep (AttributeHandler.applyDemonLordSeedAndSkills) on a timer.",
                "The sweep is idempotent: it only grants a skill the player does not already hold, and the",
                "Demon Lord Seed half is guarded by the seed flag it sets.");
        b.push("ultimate_sweep");
        // Defined before the interval, so the switch is listed first within ultimate_sweep.
        SWEEP_ENABLED = b.comment("Master switch for the timed sweep.").define("enabled", true);
        SWEEP_INTERVAL = b.comment(
                        "Ticks between sweeps, per player. 600 = 30 seconds, which is the design doc's figure.",
                        "The sweep walks the whole skill registry, so do not set this low for the sake of it;",
                        "trnightmare's equivalent uses 20 ticks and that is wasteful. Range 20 - 24000.")
                .defineInRange("sweepIntervalTicks", 600, 20, 24000);
        ANNOUNCE_PREREQ = b.comment(
                        "Say something when a skill that is a known prerequisite of an Ultimate you are working",
                        "towards finishes its mastery, so 'one condition away' is visible instead of silent.",
                        "Coverage is limited to the Ultimates whose prerequisites could be read out of their code;",
                        "see MERGE.md for the list this cannot cover.")
                .define("announcePrerequisiteMastery", true);
        ANNOUNCE_INTERVAL = b.comment(
                        "Ticks between prerequisite checks, per player. Deliberately shorter than sweepIntervalTicks:",
                        "a 'you are one condition away' line that arrives at the same moment as the evolution is of",
                        "no use to anyone. 100 = 5 seconds. Range 20 - 24000.")
                .defineInRange("announceIntervalTicks", 100, 20, 24000);
        // Closes ultimate_sweep, so the comment that follows attaches to the next section rather
        // than to this one.
        b.pop();

        b.comment(
                "BP4-25. mysticism charges Soul Energy for UNIQUE skills only - Ultimates are explicitly",
                "excluded - and the budget is announced once at character creation and never mentioned again.",
                "This adds a Skill Numbers line to every Unique showing what you hold, what your maximum is,",
                "and what this particular skill would cost. Read-only: it changes no number in the game.",
                "Needs mysticism installed; with the mod absent the line simply does not appear.");
        b.push("soul_energy_line");

        // Not defined; soulEnergyLineEnabled() uses its fallback.
        SOUL_ENERGY_ENABLED = null;

        b.pop();

        b.comment(
                "BP4-27. Two mods charge for a Unique on the same event and they can disagree: base Tensura",
                "deducts the permanent max-magicule price and passes, then mysticism finds your Soul Energy",
                "short and refuses the unlock. The skill is not learned and the magicule is gone for good.",
                "Before BP4-15 both charges were skipped while a skill was still being learned, so this could",
                "not happen; now they both fire on the same acquisition, in that order.",
                "This asks mysticism's own question first - same conditions, same live seCostMultiplier, same",
                "message - and refuses the unlock before anything is deducted. It never blocks an acquisition",
                "mysticism would have allowed, and it takes no payment of its own.",
                "Turn it off only to reproduce the stock behaviour; there is no balance reason to.");
        b.push("soul_energy_precheck");

        // Uses the same key name as the sweep switch; the two stay separate only because they sit
        // under different section paths.
        SE_PRECHECK_ENABLED = b.comment(
                        "Master switch for the pre-check. Needs mysticism; a no-op without it.")
                .define("enabled", true);

        b.pop();
        // Built after the last pop, with the path back at the root; anything defined on b after
        // this line would not be part of SPEC.
        SPEC = b.build();
    }

    /**
     * BASE_KILL_MULTIPLIER is always null, so this returns the neutral multiplier 1.0 instead of
     * reading the entry.
     */
    public static double baseKillMultiplier() { return BASE_KILL_MULTIPLIER == null ? 1.0 : BASE_KILL_MULTIPLIER.get(); }

    /**
     * Static-only holder; no instances.
     */
    private ProgressionConfig() {}

    /**
     * Passes a field that is always null, so flag returns true whatever the file says;
     * migrationAnnounce and resistancesKeepDamageBar behave the same way.
     */
    public static boolean migrationEnabled() {
        return flag(MIGRATION_ENABLED, true);
    }

    public static boolean migrationAnnounce() {
        return flag(MIGRATION_ANNOUNCE, true);
    }

    public static boolean resistancesKeepDamageBar() {
        return flag(RESISTANCE_GUARD, true);
    }

    public static boolean sweepEnabled() {
        return flag(SWEEP_ENABLED, true);
    }

    /**
     * For example, a read that throws before the spec is loaded is caught by number, which returns
     * 600; once loaded, the spec's value comes back, and defineInRange keeps it between 20 and
     * 24000.
     */
    public static int sweepIntervalTicks() {
        return number(SWEEP_INTERVAL, 600);
    }

    public static boolean announcePrerequisiteMastery() {
        return flag(ANNOUNCE_PREREQ, true);
    }

    public static int announceIntervalTicks() {
        return number(ANNOUNCE_INTERVAL, 100);
    }

    /**
     * SOUL_ENERGY_ENABLED is null, so this reports true regardless of the file contents.
     */
    public static boolean soulEnergyLineEnabled() {
        return flag(SOUL_ENERGY_ENABLED, true);
    }

    public static boolean soulEnergyPrecheckEnabled() {
        return flag(SE_PRECHECK_ENABLED, true);
    }

    /**
     * Returns fallback for a null field, and otherwise the stored value. A get that throws, or a
     * null Boolean that fails to unbox with a NullPointerException, also yields fallback. For
     * example, flag(SWEEP_ENABLED, true) returns true if the read fails, and returns false once
     * loaded with enabled = false.
     */
    private static boolean flag(ModConfigSpec.BooleanValue value, boolean fallback) {
        try { return value == null ? fallback : value.get(); } catch (RuntimeException | LinkageError ignored) { return fallback; }
    }

    /**
     * Same pattern as flag, for IntValue: a null field, a throwing get or a null Integer that
     * fails to unbox all give fallback.
     */
    private static int number(ModConfigSpec.IntValue value, int fallback) {
        try { return value == null ? fallback : value.get(); } catch (RuntimeException | LinkageError ignored) { return fallback; }
    }
}
