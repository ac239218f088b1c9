package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * elitetensura Brain fixes:
 *  - playerGuard: turn on the skill's own "players lose it" check (mobs keep Brain).
 */
public final class BrainSection {

    /** Toml: playerGuard */
    public static ModConfigSpec.BooleanValue PLAYER_GUARD;

    private BrainSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "elitetensura Brain is a monster-AI skill that does nothing for a player.",
                "Its own 'players lose it' guard never ran; this section lets it run. Mobs keep Brain.")
                .push("brain");
        // The toml key is playerGuard and defaults to true.
        PLAYER_GUARD = b.comment(
                "true: a player who holds elitetensura:brain loses it at the next 5-second skill tick, with the addon's own",
                "'How did you get this skill?' message. false: stock behaviour (the player keeps a skill that does nothing).",
                "Default: true.")
                .define("playerGuard", true);
        // pop() must match the push("brain") above.
        b.pop();
    }

    /** Whether the player guard is on; defaults to true. */
    public static boolean playerGuard() {
        // A default is passed, so this also works when PLAYER_GUARD is not bound yet.
        return SkillFixesConfig.get(PLAYER_GUARD, true);
    }
}
