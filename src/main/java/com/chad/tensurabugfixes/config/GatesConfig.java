/*
 * Declares the gate tunables for gates.toml and mirrors them into public static fields that other
 * code can read as plain values. The static initializer builds one NeoForge ModConfigSpec, one
 * table at a time with push and pop. bake handles a ModConfigEvent: it ignores events for any
 * other spec, invalidates SupersedeData, copies the loaded entries into the mirror fields and logs
 * a summary. Until bake runs for this spec, each mirror field holds the initial value written on
 * its declaration. The private helpers turn raw toml strings into normalized ids: trimmed,
 * lower-cased, with blanks dropped.
 */
package com.chad.tensurabugfixes.config;

import com.chad.tensurabugfixes.supersede.SupersedeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The gate tunables, baked from gates.toml.
 */
public final class GatesConfig {

    /**
     * The logger is looked up by a fixed name rather than by this class, so these lines appear
     * under that shared name.
     */
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    /**
     * Built once at the end of the static initializer; bake compares a config's spec against it by
     * identity to tell this file's events apart from those of other configs.
     */
    public static final ModConfigSpec SPEC;

    // pool filter
    private static final ModConfigSpec.BooleanValue POOL_ENABLED;
    /**
     * List-valued entries are typed as lists of strings, so a caller can read from them but cannot
     * add a String through this type.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_SKILLS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_RACES;

    // drowsiness
    private static final ModConfigSpec.BooleanValue DROWSY_ENABLED;
    private static final ModConfigSpec.DoubleValue DROWSY_FRACTION;
    private static final ModConfigSpec.BooleanValue DROWSY_REQUIRE_WEAKER;
    // infection
    private static final ModConfigSpec.BooleanValue INFECTION_ENABLED;
    private static final ModConfigSpec.DoubleValue INFECTION_FRACTION;
    private static final ModConfigSpec.IntValue INFECTION_MAX_AMPLIFIER;
    // Infinity Prison
    private static final ModConfigSpec.BooleanValue PRISON_ENABLED;
    private static final ModConfigSpec.DoubleValue PRISON_EP_RATIO;
    private static final ModConfigSpec.BooleanValue PRISON_KEEP_RESISTANCES;
    // Death Wish
    private static final ModConfigSpec.BooleanValue GREED_ENABLED;
    private static final ModConfigSpec.DoubleValue GREED_EP_RATIO;
    private static final ModConfigSpec.DoubleValue GREED_FALLBACK_FRACTION;
    // Infinite Eater
    private static final ModConfigSpec.BooleanValue REAPER_ENABLED;
    private static final ModConfigSpec.DoubleValue REAPER_EP_RATIO;
    private static final ModConfigSpec.DoubleValue REAPER_FALLBACK_FRACTION;
    // Absorb
    private static final ModConfigSpec.BooleanValue ENVY_ENABLED;
    private static final ModConfigSpec.IntValue ENVY_COOLDOWN;
    private static final ModConfigSpec.IntValue ENVY_COOLDOWN_MASTERED;
    private static final ModConfigSpec.BooleanValue ENVY_COOLDOWN_ON_FAILURE;
    // Bewilder
    private static final ModConfigSpec.BooleanValue BEWILDER_ENABLED;
    private static final ModConfigSpec.DoubleValue BEWILDER_EP_RATIO;
    // Sniper
    private static final ModConfigSpec.BooleanValue SNIPER_ENABLED;
    private static final ModConfigSpec.DoubleValue SNIPER_COOLDOWN_FRACTION;
    // Merciless
    private static final ModConfigSpec.BooleanValue MERCILESS_ENABLED;
    private static final ModConfigSpec.IntValue MERCILESS_TICK_INTERVAL;
    // race attack speed
    private static final ModConfigSpec.BooleanValue RACE_AS_ENABLED;
    private static final ModConfigSpec.DoubleValue RACE_AS_MAX_BONUS;
    // supersedes
    private static final ModConfigSpec.BooleanValue SUPERSEDES_ENABLED;
    private static final ModConfigSpec.BooleanValue SUPERSEDES_BLOCK_TOGGLE;
    private static final ModConfigSpec.BooleanValue SUPERSEDES_CHAT_LINE;
    private static final ModConfigSpec.BooleanValue SUPERSEDES_MASTER_PREDECESSOR;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPERSEDES_ADDITIONAL;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPERSEDES_REMOVED;

    // the Domination/Manipulation boost-loss desync, and Mithril Strength's cooldown
    private static final ModConfigSpec.BooleanValue BOOST_REPAIR_ENABLED;
    private static final ModConfigSpec.BooleanValue MITHRIL_CD_ENABLED;
    private static final ModConfigSpec.IntValue MITHRIL_CD_SECONDS;

    // Plunder: what Spearhead / Chosen One may take from a corpse
    private static final ModConfigSpec.BooleanValue PLUNDER_ENABLED;
    private static final ModConfigSpec.DoubleValue PLUNDER_SKILL_CHANCE;
    private static final ModConfigSpec.IntValue PLUNDER_MAX_PER_DEATH;
    private static final ModConfigSpec.DoubleValue PLUNDER_UNIQUE_CHANCE;
    private static final ModConfigSpec.DoubleValue PLUNDER_CHOSEN_ONE_RANGE;
    private static final ModConfigSpec.BooleanValue PLUNDER_TAKE_BATTLEWILLS;
    private static final ModConfigSpec.BooleanValue PLUNDER_FIX_MASTERY_CREDIT;

    // Stagnator: the mysticism area-time-stop
    private static final ModConfigSpec.BooleanValue STAGNATOR_ENABLED;
    private static final ModConfigSpec.DoubleValue STAGNATOR_EP_RATIO;
    private static final ModConfigSpec.BooleanValue STAGNATOR_EXEMPT_BOSSES;
    private static final ModConfigSpec.BooleanValue STAGNATOR_HARMFUL_CATEGORY;
    private static final ModConfigSpec.BooleanValue STAGNATOR_FIX_STASIS_SHOT;

    /**
     * Public mirror of the spec. Readers use these plain fields and never touch the spec, so a
     * value changes only when something assigns it, and bake is where that happens here.
     */
    public static boolean poolFilterEnabled = true;
    /**
     * Starts as a mutable HashSet of the six default ids, so the set can be changed or replaced
     * later.
     */
    public static Set<String> blockedSkills = defaultBlockedSkills();
    /**
     * Empty by default: no race is blocked until something fills this set.
     */
    public static Set<String> blockedRaces = new HashSet<>();

    public static boolean drowsinessEnabled = true;
    public static float drowsinessFraction = 0.0125f;
    public static boolean drowsinessRequireWeakerTarget = true;
    public static boolean infectionEnabled = true;
    public static float infectionFraction = 0.10f;
    public static int infectionMaxAmplifier = 4;
    public static boolean prisonEnabled = true;
    public static double prisonEpRatio = 1.0;
    public static boolean prisonKeepResistances = true;
    public static boolean greedEnabled = true;
    public static double greedEpRatio = 1.0;
    public static float greedFallbackFraction = 0.5f;
    public static boolean reaperEnabled = true;
    public static double reaperEpRatio = 0.25;
    public static float reaperFallbackFraction = 0.35f;
    public static boolean envyEnabled = true;
    public static int envyCooldown = 300;
    public static int envyCooldownMastered = 120;
    public static boolean envyCooldownOnFailure = true;
    public static boolean bewilderEnabled = true;
    public static double bewilderEpRatio = 0.5;
    public static boolean sniperEnabled = true;
    public static double sniperCooldownFraction = 0.35;
    public static boolean mercilessEnabled = true;
    public static int mercilessTickInterval = 20;
    public static boolean raceAttackSpeedEnabled = true;
    public static double raceAttackSpeedMaxBonus = 1.0;
    public static boolean supersedesEnabled = true;
    public static boolean supersedesBlockToggle = true;
    public static boolean supersedesChatLine = true;
    public static boolean supersedesMasterPredecessorOnRedirect = true;
    public static boolean elementalBoostRepairEnabled = true;
    public static boolean mithrilCooldownEnabled = true;
    public static int mithrilCooldownSeconds = 3;

    // Plunder
    public static boolean plunderEnabled = true;
    public static double plunderSkillChance = 15.0;
    public static int plunderMaxPerDeath = 1;
    public static double plunderUniqueChance = 0.0;
    public static double plunderChosenOneRange = 20.0;
    public static boolean plunderTakeBattlewills = false;
    public static boolean plunderFixMasteryCredit = true;

    // Stagnator
    public static boolean stagnatorEnabled = true;
    public static double stagnatorEpRatio = 1.0;
    public static boolean stagnatorExemptBosses = true;
    public static boolean stagnatorHarmfulCategory = true;
    public static boolean stagnatorFixStasisShotMastered = true;

    /**
     * List.of() is immutable and empty, so until these fields are reassigned, any attempt to add
     * to them throws instead of changing the shared default.
     */
    public static List<String> supersedesAdditional = List.of();
    public static List<String> supersedesRemoved = List.of();

    static {
        // Each push opens a toml table named by its argument, and the matching pop closes it.
        // Every push needs its pop before the next section starts; otherwise the next table would
        // nest inside this one.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // A comment given just before push is written above that table in the generated toml; each
        // string argument becomes its own comment line.
        b.comment("Reincarnation pool filter. Removes ids from the unique-skill roll after every addon has",
                        "injected into it, so removals stick even for mods that re-merge their ids every boot",
                        "(trnightmare, blensura) or append by mixin (ascension).",
                        "ALWAYS remove from the pool here BEFORE adding an id to config/skill_blacklist.json:",
                        "blacklisting a skill that is still in the pool leaves that character with no unique at all.")
                .push("pool_filter");
        POOL_ENABLED = null;
        BLOCKED_SKILLS = null;
        BLOCKED_RACES = null;
        b.pop();

        b.comment("X1 - Sloth's Deep/Fallen Hypnosis lethal tier (Drowsiness amplifier 4+).").push("drowsiness");
        DROWSY_ENABLED = null;
        DROWSY_FRACTION = null;
        DROWSY_REQUIRE_WEAKER = null;
        b.pop();

        b.comment("X2 - Healer's Virus (Infection amplifier 4+).").push("infection");
        INFECTION_ENABLED = null;
        INFECTION_FRACTION = null;
        INFECTION_MAX_AMPLIFIER = null;
        b.pop();

        b.comment("X3 - Infinity Prison's Imprison and the prisoner's disabled resistances.").push("infinity_prison");
        PRISON_ENABLED = null;
        PRISON_EP_RATIO = null;
        PRISON_KEEP_RESISTANCES = null;
        b.pop();

        b.comment("X4 - Greed's Death Wish.").push("greed");
        GREED_ENABLED = null;
        GREED_EP_RATIO = null;
        GREED_FALLBACK_FRACTION = null;
        b.pop();

        b.comment("X5 - Reaper's Infinite Eater. Stock already requires target current EP <= yours.").push("reaper");
        REAPER_ENABLED = null;
        REAPER_EP_RATIO = null;
        REAPER_FALLBACK_FRACTION = null;
        b.pop();

        b.comment("X6 - Envy's Absorb. Stock sets a cooldown only when the roll succeeds (30s / 10s mastered),",
                        "so a 70-90% failure chance costs nothing and can be retried instantly.")
                .push("envy");
        ENVY_ENABLED = null;
        ENVY_COOLDOWN = null;
        ENVY_COOLDOWN_MASTERED = null;
        ENVY_COOLDOWN_ON_FAILURE = null;
        b.pop();

        b.comment("X7 - Bewilder's charm, which unlike Commander's Thought Domination has no EP gate.").push("bewilder");
        BEWILDER_ENABLED = null;
        BEWILDER_EP_RATIO = null;
        b.pop();

        b.comment("X8 - the Walther P99. Stock removes the cooldown entirely once Sniper is mastered.").push("sniper");
        SNIPER_ENABLED = null;
        SNIPER_COOLDOWN_FRACTION = null;
        b.pop();

        b.comment("X9 - Merciless. Stock evaluates its whole radius every tick but only charges once per 20.")
                .push("merciless");
        MERCILESS_ENABLED = null;
        MERCILESS_TICK_INTERVAL = null;
        b.pop();

        b.comment("P2-100 / R4 - clamp the attack-speed bonus a race grants. The bonus is ADD_VALUE on the",
                        "vanilla 4.0, so tennogamenolife's +4.0 means 8 swings a second. Covers every race in the",
                        "pack, including the 30 tennogamenolife races that have no config file at all.")
                .push("race_attack_speed");
        RACE_AS_ENABLED = null;
        RACE_AS_MAX_BONUS = null;
        b.pop();

        b.comment("BP4-14 / BP4-23 - superseded skills. A skill whose successor you hold cannot be activated or",
                        "switched on; pressing it activates the highest successor you hold instead, and its menu entry",
                        "reads \"Superseded by X\" and is greyed. Nothing is ever forgotten: lose the successor and the",
                        "predecessor works again.",
                        "The pairs live in assets/tensura_bugfixes/supersedes.json inside the jar. The two lists below",
                        "are the operator's override of that file and are read on every config load.")
                .push("supersedes");
        SUPERSEDES_ENABLED = null;
        SUPERSEDES_BLOCK_TOGGLE = null;
        SUPERSEDES_CHAT_LINE = null;
        SUPERSEDES_MASTER_PREDECESSOR = null;
        SUPERSEDES_ADDITIONAL = null;
        SUPERSEDES_REMOVED = null;
        b.pop();

        b.comment("BP4-16 - the Domination toggle-off desync. Manipulation and Domination write one shared",
                        "ELEMENTAL_BOOST modifier id, so switching the Domination off removes the modifier outright and",
                        "the Manipulation's x1.5 does not come back until you re-toggle it by hand. BP4-14 makes this",
                        "unreachable for every pair it marks; this covers the four it deliberately does not mark -",
                        "Spatial, Gravity, and mysticism's Darkness and Light.")
                .push("elemental_boost_repair");
        // define creates the key "enabled" inside the elemental_boost_repair table, with default
        // true. The comment chained before it belongs to that key, not to the table.
        BOOST_REPAIR_ENABLED = b.comment("Re-apply the surviving holder's boost when the other half is switched off.")
                .define("enabled", true);
        b.pop();

        b.comment("BP4-20 - Mithril Strength has no cooldown of any kind: MithrilStrengthSkill sets none, and its",
                        "config class has no cooldown key to set, so the shipped mysticism extra_config.toml cannot add",
                        "one. This gives it Steel Strength's shape instead: cooldown = this value + buff duration / 20,",
                        "i.e. the buff plus a short gap, which is 63 s unmastered and 123 s mastered on stock numbers.")
                .push("mithril_strength");
        MITHRIL_CD_ENABLED = null;
        MITHRIL_CD_SECONDS = null;
        b.pop();

        b.comment("BP4-3 - Spearhead and Chosen One take skills from a dead subordinate.",
                        "Stock, both take EVERY qualifying skill on the corpse, Uniques included, at 100%, with no",
                        "cap, no cooldown and no cost - while Predator, Gluttony and Beelzebuth were priced down to",
                        "'15% chance of ONE skill, never a Unique'. These keys close that gap. They apply to both",
                        "skills; only chosenOneFallenRange is Chosen One's alone.",
                        "A refused skill stays with the subordinate: nothing is granted and nothing is forgotten.")
                .push("subordinate_plunder");
        PLUNDER_ENABLED = null;
        PLUNDER_SKILL_CHANCE = null;
        PLUNDER_MAX_PER_DEATH = null;
        PLUNDER_UNIQUE_CHANCE = null;
        PLUNDER_CHOSEN_ONE_RANGE = null;
        PLUNDER_TAKE_BATTLEWILLS = null;
        PLUNDER_FIX_MASTERY_CREDIT = null;
        b.pop();

        b.comment("BP4-4 - mysticism Stagnator's Stagnate Aura, the pack's only free area time stop.",
                        "The stock target sweep filters on 'alive' and 'not allied' and nothing else: no EP gate, no",
                        "boss check. Inside the radius mobs get setNoAi(true) and players are teleported back to a",
                        "recorded position every tick, which defeats knockback, falling and blink escapes. mysticism",
                        "exposes no key that could gate any of that, which is why this is Java.",
                        "The cooldowns, the radius and the costs are NOT here - they are mysticism's own keys in",
                        "config/mysticism/ability/skill/unique_config.toml, [Stagnator].")
                .push("stagnator");
        STAGNATOR_ENABLED = null;
        STAGNATOR_EP_RATIO = null;
        STAGNATOR_EXEMPT_BOSSES = null;
        // This key's comment is attached to the define call itself, so it documents
        // harmfulEffectCategory and not the stagnator table above it.
        STAGNATOR_HARMFUL_CATEGORY = b.comment("Re-class the mysticism:stagnate effect from BENEFICIAL to HARMFUL. It is a hard crowd",
                        "control; as BENEFICIAL it renders green and no cleanse strips it.",
                        "READ AT MOB-EFFECT REGISTRATION, so a change needs a game restart, not a /reload.")
                .define("harmfulEffectCategory", true);
        // The key is defined with default true, and its value reaches
        // stagnatorFixStasisShotMastered only when bake runs.
        STAGNATOR_FIX_STASIS_SHOT = b.comment("Make Stasis Shot use mysticism's stasisShotCooldownMastered when the holder has mastered the",
                        "skill. The key is declared and shipped but never read - StagnatorSkill sets stasisShotCooldown",
                        "unconditionally - so mastering Stasis Shot currently does nothing to its fire rate.")
                .define("fixStasisShotMasteredCooldown", true);
        b.pop();

        // build is called only after the last pop. SPEC is final and assigned once, here, so every
        // bake compares against this same instance.
        SPEC = b.build();
    }

    /**
     * A private constructor stops instantiation, since every member is static.
     */
    private GatesConfig() {}

    /**
     * Wraps the list in a HashSet because Arrays.asList returns a fixed-size list; the set can
     * grow or shrink, and any duplicates would collapse.
     */
    private static Set<String> defaultBlockedSkills() {
        return new HashSet<>(defaultBlockedSkillList());
    }

    /**
     * Arrays.asList gives a fixed-size list backed by its array, so it is only ever used here as a
     * source to copy from.
     */
    private static List<String> defaultBlockedSkillList() {
        return Arrays.asList(
                "trnightmare:witches_envy",
                "trnightmare:witches_greed",
                "trnightmare:scavenger",
                "trnightmare:robotnic",
                "trnightmare:lord_of_magewolves",
                "trnightmare:imitator");
    }

    /**
     * An id is a non-blank String whose first colon is at index 1 or later. Worked examples: "a:b"
     * passes; ":b" fails because the colon is at index 0; "ab" fails because there is no colon.
     * Any value that is not a String fails the pattern match and returns false.
     */
    private static boolean isId(Object o) {
        return o instanceof String s && !s.isBlank() && s.indexOf(':') > 0;
    }

    /** A plain id, or a {@code "predecessor>successor"} pair. */
    private static boolean isPairOrId(Object o) {
        // Anything that is not a String, including null, is rejected, and so is a blank string.
        if (!(o instanceof String s) || s.isBlank()) return false;
        int gt = s.indexOf('>');
        // With no '>', the value must be a plain id.
        if (gt < 0) return isId(s);
        // The '>' may be neither the first nor the last character, and both sides must be ids once
        // trimmed. Worked example: for "mod:a > mod:b", gt = 6, the left side "mod:a" and the
        // right side "mod:b" both pass, so the result is true. For "mod:a>", gt equals length
        // minus 1, so it fails. Only the first '>' splits the string.
        return gt > 0 && gt < s.length() - 1
                && isId(s.substring(0, gt).trim())
                && isId(s.substring(gt + 1).trim());
    }

    /**
     * ModConfigEvent fires for each config a mod loads or reloads, so the identity check returns
     * early for events of other specs. Beyond that, bake does no work for them, not even the
     * SupersedeData invalidation.
     */
    public static void bake(ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC) return;

        // Rebuild the supersede data on every config apply.
        SupersedeData.invalidate();

        // get() returns the value currently loaded from the toml. Only these three mirror fields
        // are written in this method; the others keep whatever they last held.
        elementalBoostRepairEnabled = BOOST_REPAIR_ENABLED.get();
        stagnatorHarmfulCategory = STAGNATOR_HARMFUL_CATEGORY.get();
        stagnatorFixStasisShotMastered = STAGNATOR_FIX_STASIS_SHOT.get();

        // Logs the plunder and stagnator mirror fields as they stand at this moment. They are not
        // reassigned in this method, so the line shows their current values and not freshly read
        // ones.
        LOG.info("gates.toml baked (WP-T): plunder={} chance={} cap={} uniqueChance={} chosenOneRange={}"
                        + " | stagnator={} epRatio={} bosses={}",
                plunderEnabled, plunderSkillChance, plunderMaxPerDeath, plunderUniqueChance, plunderChosenOneRange,
                stagnatorEnabled, stagnatorEpRatio, stagnatorExemptBosses);

        // Logs the sizes of the blocked sets rather than their contents, so the line stays short
        // however many ids are configured.
        LOG.info("gates.toml baked: poolFilter={} blockedSkills={} blockedRaces={} raceAttackSpeedMax={}",
                poolFilterEnabled, blockedSkills.size(), blockedRaces.size(), raceAttackSpeedMaxBonus);
    }

    /** Trims and lower-cases the entries, dropping null and blank ones. */
    private static List<String> toStringList(List<? extends String> raw) {
        // Builds the result in a mutable list, then returns List.copyOf, which is immutable. Null
        // and blank entries are filtered out first, which matters because List.copyOf throws on
        // null elements. Order is kept and duplicates stay. Worked example: [" Mod:Skill ", null,
        // "  "] becomes ["mod:skill"].
        List<String> out = new ArrayList<>();
        if (raw != null) {
            for (String e : raw) {
                if (e != null && !e.isBlank()) out.add(e.trim().toLowerCase(Locale.ROOT));
            }
        }
        return List.copyOf(out);
    }

    /**
     * Applies the same trim and lower-casing as toStringList, but a HashSet collapses duplicates,
     * and the set returned is mutable. Worked example: ["A:B", " a:b "] gives the single entry
     * "a:b". Neither helper checks the id shape; entries are only trimmed and lower-cased.
     */
    private static Set<String> toIdSet(List<? extends String> raw) {
        Set<String> out = new HashSet<>();
        if (raw != null) {
            for (String e : raw) {
                if (e == null || e.isBlank()) continue;
                out.add(e.trim().toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }

}
