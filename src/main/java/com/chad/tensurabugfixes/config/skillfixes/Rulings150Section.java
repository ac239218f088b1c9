/*
 * Builds the NeoForge config groups for retired skills, Bewilder, Tensura targeting, Megiddo and
 * Naberius, and supplies getters for their settings. Only the Megiddo fixedTimeIgnoresWeather
 * entry is actually defined in this mod's spec. Every other ConfigValue field is set to null in
 * define, and its getter instead asks ForeignConfig for the same-named key under the "rebalanced"
 * config's Rulings150Section, passing the matching DEF_* constant as the default. define must run
 * before megiddoFixedTimeIgnoresWeather can see a spec value; the foreign-backed getters do not
 * depend on define.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Settings mostly read from the foreign "rebalanced" config. */
public final class Rulings150Section {

    /** mobsMayLearn values. */
    public static final String MOBS_NONE = "none";
    public static final String MOBS_UNOWNED = "unowned";
    public static final String MOBS_ALL = "all";

    /**
     * Default handed to ForeignConfig for mobsMayLearn; it is one of the lowercase MOBS_*
     * constants, so it compares equal to a normalized value.
     */
    public static final String DEF_MOBS_MAY_LEARN = MOBS_UNOWNED;
    public static final boolean DEF_REFUSAL_MESSAGE = true;
    public static final boolean DEF_BLOCK_PLAYER_UPDATE_GRANTS = true;
    public static final int DEF_PERIODIC_STRIP_SECONDS = 10;
    public static final boolean DEF_FILTER_REINCARNATION_POOLS = true;
    public static final boolean DEF_HIDE_FROM_CREATIVE = true;
    public static final boolean DEF_BOOK_TOOLTIP = true;

    /**
     * Spec handles for the foreign-backed settings. define assigns null to each of them and no
     * getter reads them, so they stay null while the values come through the ForeignConfig getters
     * below.
     */
    public static ModConfigSpec.ConfigValue<String> MOBS_MAY_LEARN;
    public static ModConfigSpec.BooleanValue REFUSAL_MESSAGE;
    public static ModConfigSpec.BooleanValue BLOCK_PLAYER_UPDATE_GRANTS;
    public static ModConfigSpec.IntValue PERIODIC_STRIP_SECONDS;
    public static ModConfigSpec.BooleanValue FILTER_REINCARNATION_POOLS;
    public static ModConfigSpec.BooleanValue HIDE_FROM_CREATIVE;
    public static ModConfigSpec.BooleanValue BOOK_TOOLTIP;

    public static final boolean DEF_BEWILDER_NEVER_TARGET_PLAYERS = true;
    public static ModConfigSpec.BooleanValue BEWILDER_NEVER_TARGET_PLAYERS;

    public static final boolean DEF_MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS = false;
    public static final boolean DEF_MEGIDDO_PLAYER_TOGGLE = true;

    public static ModConfigSpec.BooleanValue MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS;
    public static ModConfigSpec.BooleanValue MEGIDDO_PLAYER_TOGGLE;

    public static final boolean DEF_MEGIDDO_FIXED_TIME_IGNORES_WEATHER = true;

    public static ModConfigSpec.BooleanValue MEGIDDO_FIXED_TIME_IGNORES_WEATHER;

    public static final boolean DEF_NABERIUS_ARCHIVE_PLAYER_SKILLS = false;

    public static ModConfigSpec.BooleanValue NABERIUS_ARCHIVE_PLAYER_SKILLS;

    private Rulings150Section() {}

    public static void define(ModConfigSpec.Builder b) {
        // Each push is paired with a pop so the next group, and any section defined later on the
        // same builder, starts back at the outer level. A group with no define between push and
        // pop carries only its comment text.
        b.comment(
                "Retired skills: every skill listed in config/skill_blacklist.json (tensura_skill_disabled).",
                "Players never obtain them (every route is refused: books, commands, rolls, evolutions, copies). Bosses and",
                "wild mobs keep the retired skills their mod authors gave them. In creative mode their skill books are not",
                "listed (creative tabs, creative search, JEI), and every retired skill carries a \"(Retired)\" name tag.",
                "The gates below read skill_blacklist.json live (so /skillblacklist add/remove changes them at once); the",
                "\"(Retired)\" name tag is a fixed language entry of this mod and only changes with a new release."
        ).push("retired_skills");
        // These values are read from the foreign config (see the readers below), so no spec entries are defined.
        MOBS_MAY_LEARN = null;
        REFUSAL_MESSAGE = null;
        BLOCK_PLAYER_UPDATE_GRANTS = null;
        PERIODIC_STRIP_SECONDS = null;
        FILTER_REINCARNATION_POOLS = null;
        HIDE_FROM_CREATIVE = null;
        BOOK_TOOLTIP = null;
        b.pop();

        b.push("bewilder");
        BEWILDER_NEVER_TARGET_PLAYERS = null;
        b.pop();

        b.push("tensura_targeting");
        MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS = null;
        MEGIDDO_PLAYER_TOGGLE = null;
        b.pop();

        b.push("megiddo");
        // The only real entry in this class: a boolean at megiddo.fixedTimeIgnoresWeather, default
        // true, whose handle megiddoFixedTimeIgnoresWeather reads.
        MEGIDDO_FIXED_TIME_IGNORES_WEATHER = b.comment(
                "1.5.0 owner ruling: with fixedTimeDaylight on, weather never blocks the lens in a fixed-time dimension",
                "(the daylight test ignores rain and thunder there; a thunderstorm used to darken the fixed noon sky past",
                "the limit). The overworld is unchanged: rain still blocks it. false = 1.4.1 (a thunderstorm blocks it).")
                .define("fixedTimeIgnoresWeather", DEF_MEGIDDO_FIXED_TIME_IGNORES_WEATHER);
        b.pop();

        b.push("naberius");
        NABERIUS_ARCHIVE_PLAYER_SKILLS = null;
        b.pop();
    }

    // ---- read the foreign values, falling back to this mod's own DEF_* ----

    public static String mobsMayLearn() {
        // A null from the foreign read falls back to the default. Otherwise the text is trimmed
        // and lowercased with Locale.ROOT, so " Unowned " becomes "unowned" whatever the server
        // locale. Strings other than the three MOBS_* values are returned as they are after that
        // normalization.
        String v = ForeignConfig.read("rebalanced", "Rulings150Section", "MOBS_MAY_LEARN", DEF_MOBS_MAY_LEARN);
        return v == null ? DEF_MOBS_MAY_LEARN : v.trim().toLowerCase(Locale.ROOT);
    }
    /**
     * Each boolean or int getter below reads the key named like its field from the foreign
     * Rulings150Section and passes the matching DEF_* as the default. Unlike mobsMayLearn, the
     * result is returned directly, with no normalization or range check.
     */
    public static boolean refusalMessage() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "REFUSAL_MESSAGE", DEF_REFUSAL_MESSAGE);
    }
    public static boolean blockPlayerUpdateGrants() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "BLOCK_PLAYER_UPDATE_GRANTS", DEF_BLOCK_PLAYER_UPDATE_GRANTS);
    }
    public static int periodicStripSeconds() {
        // No clamping here: a zero or negative seconds value from the foreign config reaches
        // callers as it is.
        return ForeignConfig.read("rebalanced", "Rulings150Section", "PERIODIC_STRIP_SECONDS", DEF_PERIODIC_STRIP_SECONDS);
    }
    public static boolean filterReincarnationPools() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "FILTER_REINCARNATION_POOLS", DEF_FILTER_REINCARNATION_POOLS);
    }
    public static boolean hideFromCreative() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "HIDE_FROM_CREATIVE", DEF_HIDE_FROM_CREATIVE);
    }
    public static boolean bookTooltip() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "BOOK_TOOLTIP", DEF_BOOK_TOOLTIP);
    }
    public static boolean bewilderNeverTargetPlayers() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "BEWILDER_NEVER_TARGET_PLAYERS", DEF_BEWILDER_NEVER_TARGET_PLAYERS);
    }
    public static boolean megiddoAutoNeverTargetsPlayers() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS", DEF_MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS);
    }
    public static boolean megiddoPlayerToggle() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "MEGIDDO_PLAYER_TOGGLE", DEF_MEGIDDO_PLAYER_TOGGLE);
    }
    /** Our own setting: read from this mod's config. */
    public static boolean megiddoFixedTimeIgnoresWeather() {
        // Unlike the other getters, this one reads the spec entry built in define through
        // SkillFixesConfig.get, with the same default of true as that entry.
        return SkillFixesConfig.get(MEGIDDO_FIXED_TIME_IGNORES_WEATHER, DEF_MEGIDDO_FIXED_TIME_IGNORES_WEATHER);
    }
    public static boolean naberiusArchivePlayerSkills() {
        return ForeignConfig.read("rebalanced", "Rulings150Section", "NABERIUS_ARCHIVE_PLAYER_SKILLS", DEF_NABERIUS_ARCHIVE_PLAYER_SKILLS);
    }
}
