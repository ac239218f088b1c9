/*
 * Holds the defence.toml settings as plain public static fields that other code reads directly.
 * The static initializer builds one ModConfigSpec, pushing a commented section per feature and
 * letting the two nested helpers append theirs, then publishes it as SPEC. refresh() copies every
 * spec handle into its matching field, derives d1Active and postAwakeningActive, logs a summary,
 * and then hands off to the nested helpers so they can fill their own outer fields. Until
 * refresh() first runs, each field holds its literal default. isD1Active() allows D1 only when N1
 * and N2 are both on, and it logs a warning at most once per refresh.
 */
package com.chad.tensurabugfixes.config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * defence.toml. N1-N4 tune how much of a Nullification a boss ignores, what awakening keeps,
 * whether Tensura's own magic still counts as a physical attack and how spiritual-HP damage
 * is nullified. P2-47 sets what bypass level 1 is worth in PvP.
 * D4 stops defence skills from multiplying into each other, and D1 switches
 * awakening nullifications on - but only when N1 and N2 are in force, because
 * without the bypass an awakened player is immune to most of the pack.
 */
public final class DefenceConfig {

    /**
     * One logger is shared by the outer class and both nested helpers, so every refresh writes its
     * summary lines under the same name.
     */
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/Defence");

    /**
     * Built once in the static initializer, this single spec covers every section, including the
     * Iron's and pve_immunity sections that the nested classes add to the same builder.
     */
    public static final ModConfigSpec SPEC;

    // -- N1: boss nullification bypass ---------------------------------------
    private static final ModConfigSpec.BooleanValue N1_ENABLED;
    private static final ModConfigSpec.BooleanValue N1_PLAYER_VICTIMS_ONLY;
    private static final ModConfigSpec.BooleanValue N1_MATCH_DIRECT_ENTITY;
    /**
     * The level handles hold doubles while the matching public fields are floats; refresh()
     * narrows them with floatValue().
     */
    private static final ModConfigSpec.DoubleValue N1_BREAKER_LEVEL;
    private static final ModConfigSpec.DoubleValue N1_PIERCER_LEVEL;

    // -- N2: awakening conversion filter -------------------------------------
    private static final ModConfigSpec.BooleanValue N2_ENABLED;
    /**
     * This list handle is turned into a set in refresh(), so callers check ids by membership
     * instead of scanning the list.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> N2_SKIPPED;

    // -- N3 / N4 --------------------------------------------------------------
    private static final ModConfigSpec.BooleanValue N3_ENABLED;
    private static final ModConfigSpec.BooleanValue N4_ENABLED;

    // -- P2-47 ----------------------------------------------------------------
    private static final ModConfigSpec.BooleanValue PVP_L1_ENABLED;
    private static final ModConfigSpec.DoubleValue PVP_L1_MULTIPLIER;

    // -- D4 -------------------------------------------------------------------
    private static final ModConfigSpec.BooleanValue D4_NULLIFICATIONS;
    private static final ModConfigSpec.BooleanValue D4_RESISTANCES;

    // -- D1 -------------------------------------------------------------------
    private static final ModConfigSpec.BooleanValue D1_ENABLED;
    private static final ModConfigSpec.BooleanValue D1_ANNOUNCE;

    // -- BP4-1 / BP4-2(a) -- tensurabalancepatch4 Part 1 ----------------------
    private static final ModConfigSpec.BooleanValue BP41_ENABLED;
    /**
     * This list is kept separate from N2_SKIPPED, so the awakening filter and the on-completion
     * filter can exclude different ids.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BP41_SKIPPED;
    private static final ModConfigSpec.BooleanValue BP41_AUTO_ENABLE;
    private static final ModConfigSpec.BooleanValue BP41_ANNOUNCE;
    private static final ModConfigSpec.BooleanValue BP41_REQUIRE_AWAKENED;
    private static final ModConfigSpec.BooleanValue BP41_CATCH_UP;

    /**
     * The BP4-2(a) handle sits apart from the BP4-1 group but is read in the same refresh() pass
     * into hideResistanceWhenNullificationOn.
     */
    private static final ModConfigSpec.BooleanValue BP42_HIDE_RESISTANCE;

    /**
     * These mirrors hold the literal defaults until refresh() first runs; any code that reads them
     * earlier sees these values, not the file's.
     */
    public static boolean n1Enabled = true;
    public static boolean n1PlayerVictimsOnly = true;
    public static boolean n1MatchDirectEntity = true;
    /**
     * The defaults match the bypass levels the boss_bypass comment describes: 1 for breaker-tagged
     * mobs and 2 for piercer-tagged mobs.
     */
    public static float n1BreakerLevel = 1.0f;
    public static float n1PiercerLevel = 2.0f;

    public static boolean n2Enabled = true;
    /** Resistances that keep their resistance form on awakening. */
    public static Set<String> n2Skipped = Set.of("tensura:physical_attack_resistance");

    public static boolean n3Enabled = true;
    public static boolean n4Enabled = true;

    public static boolean pvpLevel1Enabled = true;
    public static double pvpLevel1Multiplier = 0.25;

    /**
     * The names differ from their handles: strongestOnlyNullifications is read from
     * D4_NULLIFICATIONS and strongestOnlyResistances from D4_RESISTANCES.
     */
    public static boolean strongestOnlyNullifications = true;
    public static boolean strongestOnlyResistances = true;
    /**
     * d1Announce is copied straight from its handle and is not gated on N1 and N2 the way d1Active
     * is.
     */
    public static boolean d1Announce = true;
    /** Effective value: d1Configured && n1Enabled && n2Enabled. Computed in refresh(). */
    public static boolean d1Active = true;

    /** BP4-1 on/off: convert newly finished Resistances into their Nullification. */
    public static boolean bp41Enabled = true;
    /** Resistances that NEVER grant a Nullification on completion. */
    public static Set<String> bp41Skipped = Set.of("tensura:physical_attack_resistance");
    /**
     * Each of these is copied one-to-one from its BP41_* handle in refresh(); nothing here makes
     * one depend on another.
     */
    public static boolean bp41AutoEnable = true;
    public static boolean bp41Announce = true;
    public static boolean bp41RequireAwakened = true;
    public static boolean bp41CatchUpOnLogin = true;
    /** Mirrors bp41Enabled. Computed in refresh(). */
    public static boolean postAwakeningActive = true;

    /**
     * This is filled from BP42_HIDE_RESISTANCE and is the only field the skill_list section sets.
     */
    public static boolean hideResistanceWhenNullificationOn = true;

    /**
     * This is the raw D1 switch. It is kept private so callers see only d1Active or isD1Active(),
     * which add the N1 and N2 condition.
     */
    private static boolean d1Configured = true;
    /** The D1 warning is logged once per refresh. */
    private static boolean d1WarningLogged = false;

    /**
     * All state is static, so the class is never instantiated.
     */
    private DefenceConfig() {}

    static {
        // One builder collects every section. Each push is matched by a pop, so the next section
        // starts again at the top level of the file.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("""
                N1 - boss nullification bypass (balancepatchpart2 Part 5.3).
                Mobs whose entity type is in the tag tensura_bugfixes:nullification_breaker get
                resistance-bypass level 1 (a Nullification drops to Resistance numbers); mobs in
                tensura_bugfixes:nullification_piercer get level 2 (the Nullification is ignored).
                The tags ship inside the companion jar and can be overridden by a datapack.""")
                .push("boss_bypass");
        N1_ENABLED = null;
        N1_PLAYER_VICTIMS_ONLY = null;
        N1_MATCH_DIRECT_ENTITY = null;
        N1_BREAKER_LEVEL = null;
        N1_PIERCER_LEVEL = null;
        b.pop();

        b.comment("""
                N2 - what awakening does NOT convert (balancepatchpart2 Part 5.3).
                Awakening (True Demon Lord / True Hero) turns every fully learned Resistance into its
                Nullification. Physical Attack Nullification is the catch-all that makes an awakened
                player immune to most of the game, so by default it is not handed out for free.
                Physical Nullification earned any other way - Demon Slime, True Dragon, skill books -
                is untouched: only the awakening conversion is filtered.""")
                .push("awakening_conversion");
        N2_ENABLED = null;
        N2_SKIPPED = null;
        b.pop();

        b.comment("""
                N3 - Tensura magic is not a physical attack (balancepatchpart2 Part 5.3).
                TensuraDamageHelper.isPhysicalAttack is a default-true catch-all, so Physical Attack
                Nullification currently eats Iron's Spells damage. With this on, anything the pack
                treats as Tensura magic stops counting as physical.""")
                .push("magic_is_not_physical");
        N3_ENABLED = null;
        b.pop();

        b.comment("""
                N4 - spiritual-HP damage respects the bypass level and the PvP rule.
                TensuraDamageHelper.directSpiritualHurt hard-returns 'immune' whenever Spiritual Attack
                Nullification is toggled, so it never consults the bypass level, the config or the PvP
                rule. With this on it follows the same table as every other nullification.""")
                .push("spiritual_hurt");
        N4_ENABLED = null;
        b.pop();

        b.comment("""
                P2-47 - what resistance-bypass level 1 is worth in PvP (balancepatchpart2 Part 4.4).
                Cook, Commander, Mathematician and Sniper each add a free hard-coded +1 resistance
                degradation to everything their holder does, which turns a defender's 10% into 50%:
                a silent 5x PvP multiplier. PvE is untouched - Gazel and Hinata keep their 50%.""")
                .push("pvp_bypass");
        PVP_L1_ENABLED = null;
        PVP_L1_MULTIPLIER = null;
        b.pop();

        b.comment("""
                D4 - only the strongest matching defence applies per hit (balancepatch3 Part 5).
                ManasCore asks every learned skill in turn, so overlapping skills multiply: fire hits
                Flame + Heat + Thermal Fluctuation for 0.5^3 = 12.5% with Resistances and 0.1^3 = 0.1%
                in PvP with Nullifications, not the 50% / 10% the rules promise. With both switches on,
                exactly one defence skill applies per hit - the one that would reduce the damage most.
                Turning one off leaves that category stacking the way the base mod does.""")
                .push("strongest_only");
        D4_NULLIFICATIONS = null;
        D4_RESISTANCES = null;
        b.pop();

        b.comment("""
                D1 - switch awakening nullifications on automatically (balancepatch3 Part 5).
                They arrive switched OFF in the base mod, so most players silently keep taking 50%.
                Switching them on is only safe together with N1 and N2: without those two an awakened
                player is immune to most of the pack. This feature refuses to act while
                boss_bypass.enabled or awakening_conversion.enabled is false, and logs a warning.""")
                .push("auto_enable_nullifications");
        D1_ENABLED = null;
        D1_ANNOUNCE = null;
        b.pop();

        b.comment("""
                BP4-1 - post-awakening conversion on completion (tensurabalancepatch4 Part 1).
                Awakening converts every fully learned Resistance into its Nullification, once, and
                nothing converts one afterwards. The optimal play was therefore to refuse to awaken until
                every trainable Resistance was finished. With this on, an awakened player's Resistance
                converts the moment it finishes learning instead, arriving switched on, with the same
                exclusions and the same permanent 1,000 max-magicule cost as at awakening.
                Magic Resistance and Holy Attack Resistance are excluded automatically - they have no
                Nullification form - and so are temporary (borrowed) Resistances.""")
                .push("post_awakening_conversion");
        BP41_ENABLED = null;
        BP41_SKIPPED = null;
        BP41_AUTO_ENABLE = null;
        BP41_ANNOUNCE = null;
        BP41_REQUIRE_AWAKENED = null;
        BP41_CATCH_UP = null;
        b.pop();

        b.comment("""
                BP4-2(a) - skill menu clean-up (tensurabalancepatch4 Part 1).
                A Resistance is never removed when its Nullification arrives - removing a starting
                Resistance resets it to the learning state instead of deleting it - so the menu lists both.
                This hides the Resistance row while its OWN Nullification is held and switched on. It is a
                client-side display filter only, re-evaluated while the menu is open, so the Resistance
                reappears the instant the Nullification is switched off, lost or disabled by gamerule.""")
                .push("skill_list");
        BP42_HIDE_RESISTANCE = null;
        b.pop();

        // The Iron's and pve_immunity sections are added to the same builder after skill_list.
        // They therefore become part of the one defence.toml spec built below.
        Irons.build(b);
        PveImmunity.build(b);

        // By this point every handle the nested helpers use has been assigned, because both build
        // methods ran on this builder just above.
        SPEC = b.build();
    }

    // ============================================================ Iron's leftovers
    // -- BP4-9: ascension's Iron's race modifiers, left behind on old characters
    //    because ascension's own removal pass never runs with enableIronsSpellbooksCompat = false
    public static boolean ironsCleanupEnabled = true;
    // -- Iron's spell schools treated as Tensura elements
    public static boolean ironsElementsEnabled = true;
    /**
     * The four per-school switches are filled by Irons.refresh() from FIRE, ICE, LIGHTNING and
     * ENDER, next to ironsElementsEnabled from ELEMENTS.
     */
    public static boolean ironsFire = true, ironsIce = true, ironsLightning = true, ironsEnder = true;
    /** ascension writes its Iron's multipliers as ADD_MULTIPLIED_BASE; ADD_VALUE behaves better against spell-power gear */
    public static boolean ironsMultiAdditive = true;

    /** Ruling 10 fix A - how a mob's Nullification treats a player's attack. */
    public static boolean pveMobVictimsReduced = true;
    /**
     * A negative value works as "not set": pveMobVictimMultiplier(double) then returns the
     * caller's value instead of this one.
     */
    public static double pveMobVictimMultiplier = -1.0;
    public static boolean pveMobVictimsSpiritual = true;

    /** Config value, or the damage-type default when the config value is negative. */
    public static double pveMobVictimMultiplier(double vanilla) {
        // Zero counts as a real setting because the test is >= 0. With a configured 0.25 and a
        // caller value of 0.1 the result is 0.25; with the default -1.0 it is 0.1; with 0.0 it is
        // 0.0.
        return pveMobVictimMultiplier >= 0 ? pveMobVictimMultiplier : vanilla;
    }

    /**
     * Copies every handle into its public field in section order, then derives the computed flags
     * and logs. It runs after SPEC exists, and it can run again later, in which case it overwrites
     * every field.
     */
    public static void refresh() {
        // n1Enabled and n2Enabled have to be assigned before the D1 block further down, because
        // isD1Active() reads them. Moving the D1 lines above this one would gate D1 on the
        // previous refresh's values.
        n1Enabled = N1_ENABLED.get();
        n1PlayerVictimsOnly = N1_PLAYER_VICTIMS_ONLY.get();
        n1MatchDirectEntity = N1_MATCH_DIRECT_ENTITY.get();
        n1BreakerLevel = N1_BREAKER_LEVEL.get().floatValue();
        n1PiercerLevel = N1_PIERCER_LEVEL.get().floatValue();

        n2Enabled = N2_ENABLED.get();
        // Wrapping the list in a new HashSet replaces the immutable default with a mutable copy.
        // Duplicate ids in the list collapse into one entry.
        n2Skipped = new HashSet<>(N2_SKIPPED.get());

        n3Enabled = N3_ENABLED.get();
        n4Enabled = N4_ENABLED.get();

        pvpLevel1Enabled = PVP_L1_ENABLED.get();
        pvpLevel1Multiplier = PVP_L1_MULTIPLIER.get();

        strongestOnlyNullifications = D4_NULLIFICATIONS.get();
        strongestOnlyResistances = D4_RESISTANCES.get();

        // Only the raw switch is stored here; the value other code sees is d1Active, which is set
        // two lines below.
        d1Configured = D1_ENABLED.get();
        d1Announce = D1_ANNOUNCE.get();
        // Clearing the flag before the call lets the warning come back once on each refresh where
        // N1 or N2 is off, rather than only once per run.
        d1WarningLogged = false;
        // Example: with D1 on, N1 on and N2 off, this call logs the warning, sets d1WarningLogged
        // and stores false.
        d1Active = isD1Active();

        bp41Enabled = BP41_ENABLED.get();
        // This is built the same way as n2Skipped, so a later edit to one set never changes the
        // other.
        bp41Skipped = new HashSet<>(BP41_SKIPPED.get());
        bp41AutoEnable = BP41_AUTO_ENABLE.get();
        bp41Announce = BP41_ANNOUNCE.get();
        bp41RequireAwakened = BP41_REQUIRE_AWAKENED.get();
        bp41CatchUpOnLogin = BP41_CATCH_UP.get();
        // postAwakeningActive has no extra condition, unlike d1Active; it is always equal to
        // bp41Enabled after a refresh.
        postAwakeningActive = bp41Enabled;

        hideResistanceWhenNullificationOn = BP42_HIDE_RESISTANCE.get();

        // The BP4 summary is logged before the nested refreshes run, so it sits above the Iron's
        // and pve_immunity lines in the log.
        LOG.info("defence.toml: BP4-1={} (autoEnable={} requireAwakened={} catchUpOnLogin={} skipped={}) BP4-2a hideResistance={}",
                bp41Enabled, bp41AutoEnable, bp41RequireAwakened, bp41CatchUpOnLogin, bp41Skipped, hideResistanceWhenNullificationOn);

        // The nested refreshes write outer statics such as ironsFire and pveMobVictimMultiplier.
        // Their handles were assigned during class initialization, which has always finished
        // before this method can be called.
        Irons.refresh();
        PveImmunity.refresh();

        // isD1Active() is called again here, but d1WarningLogged was already set during the call
        // that set d1Active above, so the warning never appears twice in one refresh.
        LOG.info("defence.toml: N1={} N2={} N3={} N4={} pvpLevel1={}({}) strongestOnly[null={},resist={}] D1={}",
                n1Enabled, n2Enabled, n3Enabled, n4Enabled,
                pvpLevel1Enabled, pvpLevel1Multiplier,
                strongestOnlyNullifications, strongestOnlyResistances, isD1Active());
    }

    /** D1 effective state. Unsafe to enable awakening nullifications without the bypass. */
    public static boolean isD1Active() {
        // With D1 off the result is false and nothing is logged, whatever N1 and N2 are set to.
        if (!d1Configured) return false;
        // Both N1 and N2 must be on. If either is off, the method falls through to the warning
        // path.
        if (n1Enabled && n2Enabled) return true;
        // The flag caps the warning at one log line between refreshes. Any call after the first,
        // including the second call inside refresh(), returns false silently.
        if (!d1WarningLogged) {
            d1WarningLogged = true;
            LOG.warn("auto_enable_nullifications.enabled is true but boss_bypass.enabled={} and awakening_conversion.enabled={}. "
                            + "Switching awakening nullifications on without N1 and N2 would make every awakened player immune "
                            + "to most of the pack, so D1 stays OFF.",
                    n1Enabled, n2Enabled);
        }
        // D1 is reported off whenever the guard above fails, whether or not the warning was logged
        // on this call.
        return false;
    }

    /**
     * defence.toml switches for the Iron's Spellbooks fixes.
     */
    private static final class Irons {

        /**
         * These handles are not final because they are assigned inside build(), which the outer
         * class's static initializer calls, not in this class's own initializer.
         */
        private static ModConfigSpec.BooleanValue CLEANUP;
        private static ModConfigSpec.BooleanValue ELEMENTS, FIRE, ICE, LIGHTNING, ENDER;
        private static ModConfigSpec.BooleanValue MULTI_ADDITIVE;

        /**
         * Adds three top-level sections, each push paired with a pop, to the builder it is given;
         * it must be called before that builder is built.
         */
        static void build(ModConfigSpec.Builder b) {
            b.comment("""
                    BP4-9 - clean up ascension's leftover Iron's Spellbooks race bonuses.
                    ascension writes its Iron's spell-power bonuses as PERMANENT attribute modifiers, and
                    with enableIronsSpellbooksCompat = false in config/tensura/ascension-common.toml its own
                    removal pass never runs: it returns early before it gets there. Existing characters
                    therefore keep the bonuses forever - up to a x44 on spell damage - while new ones get
                    none. This strips both modifier ids from all 21 Iron's attributes once per character, at
                    login. It is a no-op for a character that has none, and it never runs twice.
                    Safe to leave on even with the ascension flag back ON: the compat rewrites its modifiers
                    on the next race set, so the worst case is one wasted scan.""")
                    .push("irons_cleanup");
            CLEANUP = null;
            b.pop();

            b.comment("""
                    BP4-9 - Iron's Spellbooks schools count as Tensura elements.
                    Tensura's element helpers all answer 'no' for anything flagged as Tensura magic, and the
                    bridge flags every Iron's spell that way, so Fire Resistance, Fire Nullification, Heat,
                    Cold and every 'increases fire damage' passive in the pack have never applied to an
                    Iron's spell in either direction. With this on:
                      fire_magic / fire_field  -> flame and heat
                      ice_magic                -> cold and water
                      lightning_magic          -> lightning
                      ender_magic / dragon_breath_pool -> spatial
                    and the attacker's matching Tensura boost attribute is applied to the damage, so Flame
                    Manipulation is worth x1.5 on a Firebolt and Flame Domination x2.0.
                    This cuts both ways by design: it is a buff to a Tensura fire build casting Iron's fire,
                    and a buff to any player defending against Iron's own fire-casting mobs.
                    Holy and poison are deliberately untouched - they already work. Blood, eldritch,
                    evocation and nature stay pure magic, because Tensura has no matching element.""")
                    .push("irons_elements");
            ELEMENTS = null;
            FIRE = null;
            ICE = null;
            LIGHTNING = null;
            ENDER = null;
            b.pop();

            b.comment("""
                    BP4-9 / B3 - ascension's Iron's race multipliers apply additively.
                    They are written as ADD_MULTIPLIED_BASE, which compounds against the ADD_VALUE spell
                    power that Apotheosis / irons_apothic affixes put on gear: a +0.5 fire-power affix turns
                    a x10 race bonus into 16.5 rather than 11.5. This makes them ADD_VALUE instead.
                    With enableIronsSpellbooksCompat = false this changes nothing at all - it is insurance
                    for anyone who turns that flag back on. Has no effect if ascension is not installed.""")
                    .push("irons_multi_additive");
            MULTI_ADDITIVE = null;
            b.pop();
        }

        /**
         * Copies each Iron's handle into its outer public field, then logs them on one line. It
         * reads handles set in build(), so it depends on build() having run on the outer builder.
         */
        static void refresh() {
            ironsCleanupEnabled = CLEANUP.get();
            ironsElementsEnabled = ELEMENTS.get();
            ironsFire = FIRE.get();
            ironsIce = ICE.get();
            ironsLightning = LIGHTNING.get();
            ironsEnder = ENDER.get();
            ironsMultiAdditive = MULTI_ADDITIVE.get();

            LOG.info("defence.toml: irons_cleanup={} irons_elements={}[fire={},ice={},lightning={},ender={}] irons_multi_additive={}",
                    ironsCleanupEnabled, ironsElementsEnabled, ironsFire, ironsIce, ironsLightning, ironsEnder,
                    ironsMultiAdditive);
        }
    }

    /**
     * defence.toml > pve_immunity - how a mob's Nullification treats a player's attack.
     */
    private static final class PveImmunity {

        /**
         * The mode is kept as a string; only the exact value "immune" turns the reduced path off.
         */
        private static ModConfigSpec.ConfigValue<String> MOB_VICTIMS;
        private static ModConfigSpec.DoubleValue MULTIPLIER;
        private static ModConfigSpec.BooleanValue SPIRITUAL;

        /**
         * Adds the pve_immunity section. It runs after the Iron's sections, so it is the last
         * section in the spec.
         */
        static void build(ModConfigSpec.Builder b) {
            b.comment("""
                    Ruling 10 fix A (1.4.1) - how a MOB's Nullification treats a player's attack.
                    Until 1.4.0 a mob or boss that owns a matching Nullification (Veldora owns all 22, Milim owns
                    Physical and Spiritual) was completely immune to every player attack without a bypass level,
                    because the pack's PvE-immunity rule was written for player defenders and also caught mobs.
                    With "reduced", a hit from a PLAYER - or from something a player owns: a named subordinate, a
                    summon, a charmed mob, a tamed pet - deals the Nullification multiplier instead (10%, the value
                    in config/tensura/ability/skill/resistance_config.toml).
                    Unchanged either way: a player's own Nullifications (full immunity against mobs, bosses and the
                    environment, 10% in PvP), another player's subordinates and pets (full immunity), mob-vs-mob,
                    environment damage, and every bypass level (level 1 = Resistance numbers, level 2 = full damage).""")
                    .push("pve_immunity");
            MOB_VICTIMS = null;
            MULTIPLIER = null;
            SPIRITUAL = null;
            b.pop();
        }

        static void refresh() {
            // The comparison is case-sensitive and starts from the literal, so "reduced",
            // "Immune", an empty string or null all give true; only "immune" gives false.
            pveMobVictimsReduced = !"immune".equals(MOB_VICTIMS.get());
            // The value is stored as given, including negative ones, which
            // pveMobVictimMultiplier(double) then replaces with the caller's value.
            pveMobVictimMultiplier = MULTIPLIER.get();
            pveMobVictimsSpiritual = SPIRITUAL.get();
            LOG.info("defence.toml: pve_immunity mobVictimsFromPlayers={} multiplier={} spiritualPath={}",
                    pveMobVictimsReduced ? "reduced" : "immune", pveMobVictimMultiplier, pveMobVictimsSpiritual);
        }
    }
}
