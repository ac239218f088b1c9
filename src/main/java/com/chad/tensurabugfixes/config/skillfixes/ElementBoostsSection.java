package com.chad.tensurabugfixes.config.skillfixes;

import java.util.List;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Element boosts for magic-only spells.
 *
 * <p>Tensura never applies Lightning/Darkness/Water/Ice Manipulation or Domination to a hit that is pure
 * Aspectual magic, so spells such as Thunder, Thunder Rain, Purple Lightning, Static Chain, Water Cutter,
 * Acid Shell and the Icicle/Ice spells ignored those skills completely. With this on, those spells are
 * multiplied by your boost the same way Tensura multiplies its other element spells (Manipulation x1.5,
 * Domination x2.0). Hits that Tensura already boosts are never touched, so nothing is boosted twice.
 * Iron's Spellbooks spells are handled by defence.toml [irons_elements] and are skipped here.
 */
public final class ElementBoostsSection {
    /**
     * Config section mapping magic-only spells to element boosts, with a stacking mode choosing
     * how several boosts combine.
     */
    private ElementBoostsSection() {}

    /**
     * These strings are both the allowed config values and the comparison keys in multiply.
     * Renaming one changes what existing files must contain.
     */
    public static final String STRONGEST = "strongest";
    public static final String MULTIPLY = "multiply";

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.ConfigValue<String> STACKING;
    public static ModConfigSpec.ConfigValue<List<? extends String>> ENTRIES;

    /** One spell per line, "key=boost1,boost2". */
    public static final List<String> DEFAULT_ENTRIES = List.of(
            "ascension:purple_lightning=lightning,darkness",
            "tensura:thunder=lightning",
            "tensura:thunder_rain=lightning",
            "elitetensura:static_chain=lightning",
            "tensura:water_cutter_aspectual=water",
            "tensura:acid_shell=water",
            "tensura:icicle_lance=cold",
            "tensura:icicle_rain=cold",
            "tensura:icicle_spear=cold",
            "tensura:ice_breaker=cold",
            "tensura:ice_blizzard=cold",
            "tensura:thunder_lance=lightning",
            "tensura:thunder_orb=lightning",
            "tensura:black_lightning=lightning");

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Element boosts for magic-only spells.",
                        "Tensura never applies Lightning/Darkness/Water/Ice Manipulation or Domination to a hit that is pure",
                        "Aspectual magic, so spells such as Thunder, Thunder Rain, Purple Lightning, Static Chain, Water Cutter,",
                        "Acid Shell and the Icicle/Ice spells ignored those skills completely. With this on, those spells are",
                        "multiplied by your boost the same way Tensura multiplies its other element spells (Manipulation x1.5,",
                        "Domination x2.0). Hits that Tensura already boosts are never touched, so nothing is boosted twice.",
                        "Iron's Spellbooks spells are handled by defence.toml [irons_elements] and are skipped here.")
                .push("element_boosts");
        ENABLED = b.comment("Master switch. false = stock Tensura behaviour (these spells get no element boost). Default true.")
                .define("enabled", true);
        STACKING = b.comment("What happens when a spell lists more than one boost (Purple Lightning: lightning and darkness).",
                        "\"strongest\" = only the higher of your boosts counts (Lightning Domination + Darkness Domination = x2.0).",
                        "\"multiply\"  = the boosts multiply (x2.0 * x2.0 = x4.0). Default \"strongest\".")
                .defineInList("stacking", STRONGEST, List.of(STRONGEST, MULTIPLY));
        ENTRIES = b.comment("Which spells get which boost, one \"key=boost1,boost2\" per line.",
                        "key: a skill id such as tensura:thunder (it contains a ':'), matched against the skill that caused the hit;",
                        "     or a damage message id such as ascension.purple_lightning (no ':').",
                        "boost: lightning, darkness, water, cold (= Ice Manipulation/Domination and the other cold boosts),",
                        "       flame, wind, earth, light, space, gravity, sound, illusion, heat, holy,",
                        "       or any attribute id such as tensura:lightning_boost.",
                        "Only hits Tensura itself does not boost are affected: adding a spell that already has a boosted element",
                        "part boosts only its magic part. Remove a line to take a spell back to stock.",
                        "1.5.0: the ice spells read only the cold boosts (Ice Manipulation/Domination, Cryogenic Cessation), and the",
                        "magic half of Thunder Lance, Thunder Orb and Black Lightning reads the lightning boost. An existing file keeps",
                        "its old list: the pack ships the new file.")
                .defineListAllowEmpty("entries", DEFAULT_ENTRIES, () -> "", ElementBoostsSection::isEntry);
        b.pop();
    }

    /**
     * Validates one list element. It must be a String with a non-empty key before '=' and at least
     * one non-blank boost after it.
     */
    public static boolean isEntry(Object o) {
        if (!(o instanceof String s)) return false;
        int i = s.indexOf('=');
        // i <= 0 rejects a missing '=' (-1) and an empty key ("=x"). i == length-1 rejects a
        // trailing '=' ("a=").
        if (i <= 0 || i == s.length() - 1) return false;
        // Valid when at least one boost after the '=' is not blank.
        for (String boost : s.substring(i + 1).split(",")) {
            if (!boost.trim().isEmpty()) return true;
        }
        return false;
    }

    /**
     * A null or unrecognised value counts as not multiply, so anything other than "multiply"
     * behaves as "strongest".
     */
    public static boolean multiply(String value) {
        return value != null && MULTIPLY.equals(value.trim().toLowerCase(Locale.ROOT));
    }
}
