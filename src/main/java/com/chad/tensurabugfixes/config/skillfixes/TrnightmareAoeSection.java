/*
 * Declares the trnightmare_aoe config section, with one on/off switch per area skill and a
 * one-line getter for each. define must run on the shared builder first. It pushes the section,
 * creates six boolean entries that all default to true, stores them in the static fields and pops.
 * Each getter passes its field and a fallback of true to SkillFixesConfig.get.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Area skills of trnightmare. Each one hits everything around the caster, so a switch per skill
 *  lets it skip protected targets. */
public final class TrnightmareAoeSection {

    /**
     * The class is only a static holder; the private constructor blocks instances.
     */
    private TrnightmareAoeSection() {}

    /**
     * The six fields are null until define assigns them.
     */
    public static ModConfigSpec.BooleanValue END_OF_WORLD_FILTER;
    public static ModConfigSpec.BooleanValue DEATH_WORLD_FILTER;
    public static ModConfigSpec.BooleanValue NIHILISTIC_END_FILTER;
    public static ModConfigSpec.BooleanValue DEADLY_RAMBLE_FILTER;
    public static ModConfigSpec.BooleanValue DEADLY_DOMAIN_FILTER;
    public static ModConfigSpec.BooleanValue NEW_SPELL_FILTER;

    public static void define(ModConfigSpec.Builder b) {
        // The comment text is attached to the table that push then opens. The entries below belong
        // to it until the pop.
        b.comment(
                "trnightmare area skills that hit everyone around the caster. With a switch on, that skill skips",
                "\"protected\" targets: creative/spectator players, the caster itself, the caster's own subordinates,",
                "pets and summons, FTB Teams party members and allies (and their pets), scoreboard teammates, and",
                "every player while server PvP is off and the caster is a player.",
                "Enemies, wild mobs and bosses take exactly the stock damage.").push("trnightmare_aoe");

        // This entry is defined first even though its field is declared last. Its key,
        // newSpellProtectedTargets, does not follow the field name the way the other keys do, so
        // look it up by key.
        NEW_SPELL_FILTER = b.comment(
                "Drill Break, Death Streak and Gravity Collapse skip protected targets, including their pull and collision checks.")
                .define("newSpellProtectedTargets", true);

        // The remaining keys match their getter names (endOfWorldFilter and so on), which makes
        // each one easy to pair with its accessor.
        END_OF_WORLD_FILTER = b.comment(
                "Tempter / Azazel \"End of World\" (collapse of the inner world): stock kills or soul-scatters every",
                "living thing in the inner world, including visiting creative players, the caster's own pets and",
                "allies, and hits the caster itself for 500 / 1500 soul damage. On: protected targets and the caster",
                "are skipped. Default: true")
                .define("endOfWorldFilter", true);
        DEATH_WORLD_FILTER = b.comment(
                "Samael \"Death World\": stock drags creative/spectator players into the inner world and executes",
                "every guest without an Ultimate once per second. On: protected targets are not dragged in, and a",
                "guest who is protected (for example switched to creative) is not cursed or damaged. Default: true")
                .define("deathWorldFilter", true);
        NIHILISTIC_END_FILTER = b.comment(
                "Belial \"Nihilistic End\" (nuclear + void blast over the whole inner world): stock hits creative",
                "guests too. On: protected targets are skipped. Default: true")
                .define("nihilisticEndFilter", true);
        DEADLY_RAMBLE_FILTER = b.comment(
                "Witch's Envy \"Deadly Ramble\": stock burns the spiritual HP of everything within 8 blocks, allies,",
                "pets and spectators included, ignoring PvP. On: protected targets are skipped. The caster's own",
                "spiritual-HP cost (rambleSelfShpFraction) is the skill's price and is kept. Default: true")
                .define("deadlyRambleFilter", true);
        DEADLY_DOMAIN_FILTER = b.comment(
                "Deadly Poison \"Deadly Domain\" (the 100% Lethal Dose burst): stock hits every non-ally within 16",
                "blocks with curse damage that ignores creative mode. On: protected targets are skipped.",
                "Default: true")
                .define("deadlyDomainFilter", true);

        // Closes trnightmare_aoe so the section defined next does not nest inside it.
        b.pop();
    }

    /**
     * Each getter uses true as its fallback, matching the default passed to define.
     */
    public static boolean endOfWorldFilter() { return SkillFixesConfig.get(END_OF_WORLD_FILTER, true); }
    public static boolean deathWorldFilter() { return SkillFixesConfig.get(DEATH_WORLD_FILTER, true); }
    public static boolean nihilisticEndFilter() { return SkillFixesConfig.get(NIHILISTIC_END_FILTER, true); }
    public static boolean deadlyRambleFilter() { return SkillFixesConfig.get(DEADLY_RAMBLE_FILTER, true); }
    public static boolean deadlyDomainFilter() { return SkillFixesConfig.get(DEADLY_DOMAIN_FILTER, true); }
    public static boolean newSpellFilter() { return SkillFixesConfig.get(NEW_SPELL_FILTER, true); }
}
