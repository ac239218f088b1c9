/*
 * Declares the awakening_overrides config section, which holds a master switch plus a list of
 * "race=target" rows, and parses each row into an Entry of two namespaced ids. define registers
 * both keys and stores their handles in the static fields, which stay null until it runs.
 * enabled() and overrides() then read those handles through SkillFixesConfig.get, with the DEF_
 * constants as fallback. The same parse backs isEntry, the element validator handed to the list
 * key, so stored rows and rows parsed later by callers are checked by one rule.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Awakening overrides: a table that maps a race to the race it awakens into as a True Demon Lord
 * or True Hero, or to "none" to keep the race. Every race not listed awakens as stock.
 */
public final class AwakeningOverridesSection {
    private AwakeningOverridesSection() {}

    /**
     * Compared only after parse trims and lowercases the target, so "None" or " NONE " also mean
     * keep the race.
     */
    public static final String NONE = "none";

    public static final boolean DEF_ENABLED = true;

    /**
     * Every row here passes parse: a namespaced race, exactly one '=', then a namespaced target or
     * none. Rows are independent of each other, so a chain such as angel to archangel to seraphim
     * is just two separate rows.
     */
    public static final List<String> DEF_OVERRIDES = List.of(
            "ascension:angel=ascension:archangel",
            "ascension:archangel=ascension:seraphim",
            "mysticism:fire_ant=mysticism:flame_soul_insect",
            "mysticism:army_wasp=mysticism:wind_soul_insect",
            "mysticism:army_wasp_insectar=mysticism:wind_soul_insect",
            "mysticism:scorch_wolf=mysticism:molten_spirit_wolf",
            "mysticism:blazing_scorch_wolf=mysticism:molten_spirit_wolf",
            "mysticism:lesser_pyre_wyrm=mysticism:scorchtail_salamander",
            "mysticism:greater_pyre_wyrm=mysticism:scorchtail_salamander",
            "mysticism:majin_lord=none",
            "tensura:wicked_oni=tensura:death_oni",
            "trnightmare:chimera_lord=none",
            "trnightmare:divine_chimera=none",
            "trnightmare:myrddin=none",
            "trnightmare:jedidiah=none",
            "trnightmare:dark_fairy=trnightmare:slayer_fairy",
            "trnightmare:slayer_fairy=trnightmare:lost_fairy",
            "trnightmare:lost_fairy=none",
            "trnightmare:fairy_druid=trnightmare:fairy_princess",
            "trnightmare:fairy_princess=trnightmare:guardian_of_the_tree",
            "trnightmare:guardian_of_the_tree=none",
            "trnightmare:fairy_prince=trnightmare:sacred_tree_child",
            "trnightmare:sacred_tree_child=trnightmare:true_fairy_king",
            "trnightmare:true_fairy_king=none",
            "trnightmare:dark_apewolf_oni=none",
            "trnightmare:enroki=none",
            "trnightmare:devil_pitch_elf=none",
            "trnightmare:saint_vivid_elf=none"
    );

    /**
     * Null until define runs; the getters below are the way to read these handles.
     */
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.ConfigValue<List<? extends String>> OVERRIDES;

    /**
     * Keys are created between push and pop, so both land under [awakening_overrides]. define must
     * run on the builder before the spec is built.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("Awakening stays in your own race line (pack 1.5.0).",
                        "Awakening as a True Demon Lord or True Hero also evolves your race for free, into the race's 'awakened'",
                        "form. Some races took that form from another line: an Angel became the Harpy line's Spirit Bird, a Chimera",
                        "Lord fell back to Golden Chimera, a Myrddin to Enforcer, a Jedidiah to Disciple, a Wicked Oni jumped to",
                        "Spirit Oni, a Fire Ant to the Hardshell Ant's Earth Soul Insect, a Pyre Wyrm to the Glacier Wyrm's",
                        "Frostcoil Sea Serpent, and so on. The table below sends each of them to the matching form of its OWN line",
                        "instead, or keeps the race when its line has no higher awakened form.")
                .push("awakening_overrides");
        ENABLED = b.comment("Master switch. false = stock: every race awakens into whatever its code names, even from another line.")
                .define("enabled", DEF_ENABLED);
        OVERRIDES = b.comment("\"<race id>=<race id it awakens into>\" or \"<race id>=none\" (awakening keeps the race; the EP boost,",
                        "Nullifications and titles of the awakening still apply). Only the listed races change; every other race",
                        "awakens as stock. A target that is not registered (its mod is missing, a typo) is ignored and the race",
                        "awakens as stock. A race mapped to itself counts as none.",
                        "Defaults: Angel -> Archangel and Archangel -> Seraphim (Ascension's own rule: each of its races awakens",
                        "into its next form); Fire Ant -> Flame Soul Insect; Army Wasp and Army Wasp Insectar -> Wind Soul Insect;",
                        "Scorch Wolf and Blazing Scorch Wolf -> Molten Spirit Wolf; Lesser and Greater Pyre Wyrm -> Scorchtail",
                        "Salamander; Wicked Oni -> Death Oni; Majin Elemental Lord, Chimera Lord, Divine Chimera, Myrddin and",
                        "Jedidiah keep their race (they are already at or past their line's awakened form).",
                        "trnightmare's fairy clan awakened back into Higher Fairy: each fairy now awakens into the next form its own",
                        "race names (Dark Fairy -> Slayer Fairy -> Lost Fairy, Fairy Druid -> Fairy Princess -> Guardian of the Tree,",
                        "Fairy Prince -> Sacred Tree Child -> True Fairy King); the three last forms keep their race. Dark Apewolf Oni,",
                        "Enroki, Devil Pitch Elf and Saint Vivid Elf fell back to Apewolf Oni / Ignorant Pitch Elf / Enlightened Vivid",
                        "Elf and now keep their race (they are past their line's awakened form).")
                .defineListAllowEmpty("overrides", DEF_OVERRIDES, AwakeningOverridesSection::isEntry);
        // Closes the section so that keys defined by the next section are not nested inside it.
        b.pop();
    }

    public static boolean enabled() {
        return SkillFixesConfig.get(ENABLED, DEF_ENABLED);
    }

    public static List<? extends String> overrides() {
        return SkillFixesConfig.get(OVERRIDES, DEF_OVERRIDES);
    }

    /**
     * Non-String elements are rejected outright; a String is valid exactly when parse returns
     * non-null.
     */
    public static boolean isEntry(Object o) {
        return o instanceof String s && parse(s) != null;
    }

    /** One valid override row: {@code race} awakens into {@code target}, or, when {@code target} is
     *  null, keeps its race. */
    public record Entry(ResourceLocation race, ResourceLocation target) {}

    /** Parses "<race id>=<target race id>" / "<race id>=none"; null when the line is malformed. */
    public static Entry parse(String s) {
        if (s == null) return null;
        int eq = s.indexOf('=');
        // Searching again from eq + 1 catches a second '='. For example, "a:b" gives -1, "=x:y"
        // gives 0, and "a:b=c:d=e:f" finds a second '='; all three return null.
        if (eq <= 0 || s.indexOf('=', eq + 1) >= 0) return null; // no '=', empty race side, or two '='
        ResourceLocation race = id(s.substring(0, eq));
        // Trimmed and lowercased so the none test below ignores case; "mysticism:majin_lord= None
        // " gives targetText "none" and an Entry with a null target.
        String targetText = s.substring(eq + 1).trim().toLowerCase(java.util.Locale.ROOT);
        // Catches a race without a namespace, and also "a:b=" with nothing after the '='.
        if (race == null || targetText.isEmpty()) return null;
        if (NONE.equals(targetText)) return new Entry(race, null);
        ResourceLocation target = id(targetText);
        // A target without a namespace, such as "archangel", makes the whole row invalid rather
        // than being read as none.
        if (target == null) return null;
        return new Entry(race, target);
    }

    private static ResourceLocation id(String text) {
        // Lowercased first, so "Tensura:Wicked_Oni" parses the same as the all-lowercase id.
        String t = text.trim().toLowerCase(java.util.Locale.ROOT);
        // Rejects "angel" (no colon) and ":angel" (colon at index 0), which tryParse would
        // otherwise read with the default namespace. Text that still breaks the id character rules
        // comes back null from tryParse.
        if (t.indexOf(':') <= 0) return null; // must be namespaced ("mod:race")
        return ResourceLocation.tryParse(t);
    }
}
