/*
 * Declares three boolean switches under "istaroth" for the Last Second countdown and its tornado:
 * the main gravity-restore fix and two player-specific refinements. define must run first to fill
 * the fields, and the accessors hand each field and a literal true to SkillFixesConfig.get. The
 * two player switches are described as applying only with lastSecondGravityFix on, but their
 * accessors return their own values unconditionally, so code reading them also has to check
 * lastSecondGravityFix.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Istaroth, Last Second of Creation (the countdown) and its Doom Tornado.
 */
public final class IstarothSection {

    /**
     * Spec handles assigned in define, in the order the keys appear in the file.
     */
    public static ModConfigSpec.BooleanValue LAST_SECOND_GRAVITY_FIX;
    public static ModConfigSpec.BooleanValue KEEP_PLAYERS_GROUNDED;
    public static ModConfigSpec.BooleanValue UNSTICK_PLAYERS;

    private IstarothSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreskills Istaroth, Last Second of Creation (the countdown) and its Doom Tornado.")
                .push("istaroth");
        LAST_SECOND_GRAVITY_FIX = b.comment(
                        "The countdown and its Doom Tornado (the vortex that grows around the point where Last Second was cast) switch",
                        "gravity off for every entity around them and only switch it back on for what is still nearby and loaded when",
                        "they end. Anything left behind (the caster moved away or logged out, the chunk unloaded, a server restart",
                        "during the countdown) floated forever. On: every entity the countdown or the tornado made weightless is",
                        "remembered and gets its gravity back when they end (wherever it is), when the caster logs out, or when it is",
                        "loaded again later. Entities that were already weightless (armor stands, displays, other mods' floating",
                        "things) are no longer switched back on by the cleanup. false = stock. Default: true")
                .define("lastSecondGravityFix", true);
        // The default is true both here and in keepPlayersGrounded(), and both literals need to
        // change together.
        KEEP_PLAYERS_GROUNDED = b.comment(
                        "Only with lastSecondGravityFix = true: players are still pulled by the countdown but are never made",
                        "weightless. false = players float like other entities (and are restored as above). Default: true")
                .define("keepPlayersGrounded", true);
        // The three keys sit side by side in one section, and none is nested under
        // lastSecondGravityFix, so their dependency is stated only in the text, not in the file
        // layout.
        UNSTICK_PLAYERS = b.comment(
                        "Only with lastSecondGravityFix = true: players are never meant to stay weightless. When the countdown or the",
                        "tornado ends, every survival / adventure player in its range gets gravity back even if this fix did not mark",
                        "him (e.g. one left floating by a cast before 1.4.1 - stock's cleanup was the only cure for that). A survival /",
                        "adventure player who logs in weightless, unmarked and unable to fly (no Trickster Nimbus, no creative flight)",
                        "gets gravity back too. false = only entities this fix marked are restored. Default: true")
                .define("unstickPlayers", true);
        // Closes istaroth so the following section starts at the parent level.
        b.pop();
    }

    /**
     * The fallbacks mirror the define defaults: all three are true.
     */
    public static boolean lastSecondGravityFix() { return SkillFixesConfig.get(LAST_SECOND_GRAVITY_FIX, true); }
    public static boolean keepPlayersGrounded() { return SkillFixesConfig.get(KEEP_PLAYERS_GROUNDED, true); }
    public static boolean unstickPlayers() { return SkillFixesConfig.get(UNSTICK_PLAYERS, true); }
}
