package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [boss_revives] pack 1.4.2: a bounded number of paid "the boss refuses to
 * die" revives instead of Infinite Regeneration's endless death-stop.
 *
 * Each listed boss cancels its death a fixed number of times, and every
 * revive costs it magicules. After a revive the boss cannot die again for
 * reviveGraceTicks; what would kill it in that time is absorbed by the same
 * revive. Once the revives are spent (or the boss cannot pay), the next
 * lethal hit kills it for real.
 *
 * The values are read from the rebalanced config through
 * ForeignConfig.read(); this section only registers the comment.
 */
public final class BossRevivesSection {
    /** Default of the enabled switch. */
    public static final boolean DEF_ENABLED = true;
    public static ModConfigSpec.BooleanValue ENABLED;

    /**
     * The bosses and their revives: { "id[selector]|revives|cost" }.
     *  - id: an entity id.
     *  - [selector] after the id narrows which spawns the rule means. Two forms:
     *      [flag]      - only spawns that carry the given entity data flag;
     *                    "!flag" is the opposite (every spawn that does NOT
     *                    carry it). A flag is made of letters, digits and
     *                    _ . : - only.
     *      [phase=N]   - only form N of a staged boss, N in 0..1000.
     *  - revives: an integer 0..100; 0 = no revive at all.
     *  - cost: "<number>%" = that percentage (0..100) of the boss's max
     *    magicules is paid on every revive; a bare number = a fixed amount of
     *    magicules. "_", "," and spaces inside the number are ignored.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> BOSSES;

    public static final List<String> DEFAULT_BOSSES = List.of(
            "trnightmare:sentient_boss_veldora|3|8000000",
            "trnightmare:sentient_boss_velzard|3|45%",
            "trnightmare:sentient_boss_velgrynd|3|45%",
            "trnightmare:sentient_boss_milim_wrath|2|45%",
            "trnightmare:sentient_boss_masayuuki[trnightmare_masayuuki_phase_two_used]|1|45%",
            "tensura_neb:luminous_valentine[phase=2]|2|45%");

    /** Matches a "phase=N" selector. */
    private static final Pattern PHASE_SELECTOR = Pattern.compile("(?i)phase\\s*=\\s*(\\d{1,4})");

    /** Sanity ceiling for one rule - there is no sensible use for more. */
    public static final int MAX_REVIVES = 100;
    /** Ceiling for a per-boss phase selector. */
    public static final int MAX_PHASE = 1000;

    /** Default of restoreMaxHealthCuts. */
    public static final boolean DEF_RESTORE_MAX_HEALTH_CUTS = true;
    public static ModConfigSpec.BooleanValue RESTORE_MAX_HEALTH_CUTS;

    /**
     * Ticks after a revive in which the boss cannot die again
     * (20 ticks = 1 second; default 60 = 3 seconds).
     */
    public static final int DEF_REVIVE_GRACE_TICKS = 60;
    /** Upper bound of the grace ticks. */
    public static final int MAX_REVIVE_GRACE_TICKS = 200;
    public static ModConfigSpec.IntValue REVIVE_GRACE_TICKS;

    private BossRevivesSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Boss revives (pack 1.4.2) - a few paid revives instead of Infinite Regeneration's endless death-stop.",
                "Stock, Infinite Regeneration cancels every lethal hit on Veldora, Velzard, Velgrynd, Milim and Masayuki: the",
                "boss is left at 0.01 HP and then heals its whole bar for about 600,000 magicules, so it could only die to a",
                "bypass-invulnerability finisher or to Severance. 1.4.1 simply switched that death-stop off ([bosses]).",
                "Now each boss listed below cancels its death a fixed number of times, and every revive costs it a big chunk",
                "of its magicules. A revive: the boss refuses to die, pays the cost, comes back at full health (minus any",
                "Severance on it) and full spiritual health, stops burning, and every player within 64 blocks sees",
                "'<boss> refuses to fall! (N revives left)' on the action bar. It answers every kind of lethal damage -",
                "normal hits, bypass-invulnerability hits, instant kills such as Soul Gluttony, spiritual (soul) deaths and",
                "Severance. For a short time after a revive (reviveGraceTicks, 3 seconds by default) nothing can kill the",
                "boss again: whatever would kill it in that time is absorbed by the same revive and costs nothing more.",
                "The operator /kill command never uses up a revive of the boss it targets and is never absorbed; with",
                "[trn_bosses] adminKill on (the default) /kill always removes the boss.",
                "There is no revive when the boss has used all of its revives, cannot pay the cost (a percentage cost of a",
                "boss whose max magicules were drained to 0 cannot be paid either), or its Severance covers its whole max",
                "health: then it dies for real, and its loot and EP are handed out once, on that death.",
                "A boss that is friendly to players (following or staying for a player, a recruited ally, a calmed Milim, a",
                "player-owned or named boss) keeps the old behaviour and never uses these revives.",
                "The count is saved on the boss itself (NeoForgeData.tensura_bugfixes_revives_used), so unloading the",
                "chunk or restarting the server does not refill it.")
                .push("boss_revives");
        // The values live in the rebalanced config and are read through ForeignConfig.
        ENABLED = null;
        // BOSSES and the other holders are set to null, not defined, so these keys never appear in
        // this mod's own toml; only the comment and the empty [boss_revives] table are written.
        BOSSES = null;
        RESTORE_MAX_HEALTH_CUTS = null;
        REVIVE_GRACE_TICKS = null;
        // pop() must pair with the push above, or every later section would be nested inside
        // boss_revives.
        b.pop();
    }

    public static boolean enabled() {
        return ForeignConfig.read("rebalanced", "BossRevivesSection", "ENABLED", DEF_ENABLED);
    }

    public static List<? extends String> bosses() {
        return ForeignConfig.read("rebalanced", "BossRevivesSection", "BOSSES", DEFAULT_BOSSES);
    }

    public static boolean restoreMaxHealthCuts() {
        return ForeignConfig.read("rebalanced", "BossRevivesSection",
                "RESTORE_MAX_HEALTH_CUTS", DEF_RESTORE_MAX_HEALTH_CUTS);
    }

    public static int reviveGraceTicks() {
        Integer v = ForeignConfig.read("rebalanced", "BossRevivesSection",
                "REVIVE_GRACE_TICKS", DEF_REVIVE_GRACE_TICKS);
        // A null read falls back to 60; any other value is clamped to 0..200, so -5 becomes 0 and
        // 500 becomes 200.
        return v == null ? DEF_REVIVE_GRACE_TICKS : Math.max(0, Math.min(MAX_REVIVE_GRACE_TICKS, v));
    }

    /** One parsed BOSSES rule. */
    public record Entry(ResourceLocation type, String flag, boolean flagWanted, int phase,
                        int revives, double amount, boolean percent, String key) {
        /** Magicules paid for one revive: a percentage of the given max, or the fixed amount. */
        public double cost(double currentMax) {
            // A negative max is treated as 0, so a drained boss owes 0 on a percentage rule; e.g.
            // 45% of a 2,000,000 max costs 900,000, while a fixed rule ignores currentMax.
            return percent ? Math.max(0.0, currentMax) * amount / 100.0 : amount;
        }

        /** True when the rule narrows by a flag or phase selector. */
        public boolean hasSelector() {
            // phase is -1 when no phase selector was given, so 0 is a real phase and still counts
            // as a selector.
            return flag != null || phase >= 0;
        }
    }

    /** Validator for a BOSSES entry. */
    public static boolean isEntry(Object value) {
        // Rejects non-strings and every entry parse() turns down, so the validator and the runtime
        // parser accept exactly the same strings.
        return value instanceof String s && parse(s) != null;
    }

    /**
     * Parse "id[selector]|revives|cost"; null when the entry is malformed. A
     * selector is EITHER a single {@code phase=N} (0..1000) OR an entity-data
     * flag. The key carries the selector so two rules for the same id with
     * different selectors stay two targets.
     */
    public static Entry parse(String s) {
        if (s == null) return null;
        // The -1 limit keeps trailing empty fields, so "a:b|3|" yields three parts and then fails
        // on the empty cost instead of slipping through as two parts.
        String[] parts = s.split("\\|", -1);
        if (parts.length != 3) return null;
        String id = parts[0].trim();
        String flag = null, key;
        boolean flagWanted = true;
        int phase = -1;
        int open = id.indexOf('[');
        if (open >= 0) {
            // The selector must close the id and hold only one '[', so "x[a]y" and "x[[a]]" are
            // rejected.
            if (!id.endsWith("]") || id.indexOf('[', open + 1) >= 0) return null;
            String sel = id.substring(open + 1, id.length() - 1).trim();
            id = id.substring(0, open).trim();
            Matcher pm = PHASE_SELECTOR.matcher(sel);
            // The whole selector must match, so "phase=2x" is not a phase and falls through to the
            // flag check, where '=' makes it invalid.
            if (pm.matches()) {
                phase = Integer.parseInt(pm.group(1));
                // Up to four digits get past the pattern, so 1001..9999 are rejected here;
                // parseInt cannot overflow at that length.
                if (phase > MAX_PHASE) return null;
            } else {
                flag = sel;
                if (flag.startsWith("!")) {
                    flagWanted = false;
                    // Whitespace after the '!' is dropped, so "! flag" equals "!flag"; a lone "!"
                    // leaves an empty flag and is rejected below.
                    flag = flag.substring(1).trim();
                }
                if (flag.isEmpty() || !flag.matches("[A-Za-z0-9_.:\\-]+")) return null;
            }
        }
        // A stray ']' with no '[' before it lands here, so "a:b]" is rejected.
        if (id.isEmpty() || id.indexOf(']') >= 0) return null;
        // The id is lowercased first, so "Trnightmare:X" parses; the flag keeps its case.
        ResourceLocation type = ResourceLocation.tryParse(id.toLowerCase(Locale.ROOT));
        if (type == null) return null;
        int revives;
        try { revives = Integer.parseInt(parts[1].trim()); }
        catch (NumberFormatException e) { return null; }
        if (revives < 0 || revives > MAX_REVIVES) return null;
        // Separators are stripped before parsing, so "8_000_000" and "8,000,000" both give 8000000
        // and "45 %" gives a 45% cost.
        String cost = parts[2].trim().replace("_", "").replace(",", "").replace(" ", "");
        boolean percent = cost.endsWith("%");
        if (percent) cost = cost.substring(0, cost.length() - 1);
        double amount;
        try { amount = Double.parseDouble(cost); }
        catch (NumberFormatException e) { return null; }
        // NaN and infinity are rejected, negatives always, and a percentage only above 100; a
        // fixed amount has no upper bound.
        if (!Double.isFinite(amount) || amount < 0 || (percent && amount > 100)) return null;
        key = type.toString();
        // The key is rebuilt in a normal form, so "Id[ !Flag ]" and "id[!Flag]" give the same key
        // and thus share one revive count.
        if (flag != null) key += "[" + (flagWanted ? "" : "!") + flag + "]";
        else if (phase >= 0) key += "[phase=" + phase + "]";
        return new Entry(type, flag, flagWanted, phase, revives, amount, percent, key);
    }
}
