/*
 * Holds the void_god config section: three local boolean switches built on the shared builder,
 * plus a fourth setting read from another mod. define pushes void_god, creates the camera-lens,
 * black-hole and Imaginary Space entries with a default of true, sets
 * SOUL_GLUTTONY_NO_PLAYER_INSTAKILL to null and pops. The three local getters pass their field and
 * a fallback of true to SkillFixesConfig.get. soulGluttonyNoPlayerInstakill ignores its field and
 * queries ForeignConfig by class and field name.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class VoidGodSection {

    private VoidGodSection() {}

    /**
     * Assigned in define; the first three stay null until it runs.
     */
    public static ModConfigSpec.BooleanValue BLACK_HOLE_TARGET_FILTER;
    public static ModConfigSpec.BooleanValue IMAGINARY_SPACE_PULL_FILTER;
    public static ModConfigSpec.BooleanValue SOUL_GLUTTONY_NO_PLAYER_INSTAKILL;
    public static ModConfigSpec.BooleanValue INSIDE_CAMERA_LENS_FIX;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Azathoth, God of The Void (trnightmare). Stops Void God from killing creative players, its own",
                "caster's friends and pets, and from one-shotting players.",
                "\"Protected\" below means: players in creative or spectator mode; the caster itself; the caster's",
                "own subordinates, tamed pets and summons; the caster's FTB Teams party members and FTB allies",
                "(and their pets); anyone on the caster's scoreboard team; and every player while the server's",
                "PvP setting is off and the caster is a player (or a player's summon).",
                "Survival enemies with PvP on, wild mobs and bosses are still hit exactly as before.")
                .push("void_god");

        // This is the first entry in void_god even though its field is declared last. It is built
        // on the same builder as the gameplay switches.
        INSIDE_CAMERA_LENS_FIX = b.comment(
                "Client rendering: keep Darkest Void visible when the camera is inside its charged or launched sphere.",
                "Repairs the fullscreen mask's camera transform; the outside lens, hitbox and gameplay are unchanged.",
                "Default: true")
                .define("insideCameraLensFix", true);

        BLACK_HOLE_TARGET_FILTER = b.comment(
                "Darkest Void's black hole (held, thrown, and the Soul Nucleation weapon hole) and Beelzebuth's",
                "black hole no longer pull, drain, damage, curse or rob protected targets.",
                "false = stock trnightmare: the hole hits every living thing in range except the caster.",
                "Default: true")
                .define("blackHoleTargetFilter", true);

        // It only controls who is pulled in. The return of pulled creatures is a separate key in
        // trn_ultimates, and each can be toggled independently.
        IMAGINARY_SPACE_PULL_FILTER = b.comment(
                "Imaginary Space (Shift + mode) no longer drags protected targets into the caster's private dimension.",
                "Protected targets simply stay outside. Pulled enemies are returned when you leave: see [trn_ultimates]",
                "imaginarySpaceReturnGuests.",
                "false = stock trnightmare: everything within 6 blocks is taken along, creative players included.",
                "Default: true")
                .define("imaginarySpacePullFilter", true);

        // Not defined here; read from the rebalance mod through ForeignConfig.
        SOUL_GLUTTONY_NO_PLAYER_INSTAKILL = null;

        // Closes void_god; any new entry must be defined before this line to belong to the
        // section.
        b.pop();
    }

    public static boolean blackHoleTargetFilter() {
        return SkillFixesConfig.get(BLACK_HOLE_TARGET_FILTER, true);
    }

    public static boolean insideCameraLensFix() {
        return SkillFixesConfig.get(INSIDE_CAMERA_LENS_FIX, true);
    }

    public static boolean imaginarySpacePullFilter() {
        return SkillFixesConfig.get(IMAGINARY_SPACE_PULL_FILTER, true);
    }

    /**
     * The lookup uses the strings "rebalanced", "VoidGodSection" and the field name with true as
     * the last argument, so renaming the field here does not change the key read.
     */
    public static boolean soulGluttonyNoPlayerInstakill() {
        return ForeignConfig.read("rebalanced", "VoidGodSection", "SOUL_GLUTTONY_NO_PLAYER_INSTAKILL", true);
    }
}
