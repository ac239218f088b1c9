package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Caedros, God of Conquest. The pack also ships
 * cloudTeleportsAllPlayers = false in config/tensuramoreskills-grand.toml,
 * so Cloud the Skies takes only its caster into Eden.
 *
 *  - cloudProtectedPlayers: protected players (creative and spectator
 *    players, the caster's teammates, FTB party members and allies, and
 *    everyone while server PvP is off) are not pulled into Eden, and a player
 *    who was not pulled in is not teleported back when the cloud ends.
 *  - cloudTransientBuffs: the cloud's owner buff (double attack damage,
 *    1.5x max health) is a temporary attribute modifier instead of a rewrite
 *    of the base value, so a logout during the cloud no longer keeps the buff
 *    forever and later casts no longer stack it (x2 -> x4 -> x8).
 *  - aoeFilter: Caedros area attacks skip protected targets:
 *    creative/spectator players, the caster's own pets and subordinates,
 *    teammates, FTB allies, and every player while server PvP is off.
 */
public final class CaedrosSection {

    /** Toml: cloudProtectedPlayers */
    public static ModConfigSpec.BooleanValue CLOUD_PROTECTED_PLAYERS;
    /** Toml: cloudTransientBuffs */
    public static ModConfigSpec.BooleanValue CLOUD_TRANSIENT_BUFFS;
    /** Toml: aoeFilter */
    public static ModConfigSpec.BooleanValue AOE_FILTER;

    private CaedrosSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "tensuramoreskills Caedros, God of Conquest. The pack also ships cloudTeleportsAllPlayers = false in",
                "config/tensuramoreskills-grand.toml, so Cloud the Skies takes only its caster into Eden.")
                .push("caedros");
        // This only matters when the addon's cloudTeleportsAllPlayers is true; the return trip
        // skips players who were not pulled in, whatever that setting is.
        CLOUD_PROTECTED_PLAYERS = b.comment(
                "Cloud the Skies: when the addon's cloudTeleportsAllPlayers is true, protected players (creative/spectator,",
                "the caster's teammates, FTB party members and allies, and everyone while server PvP is off) are not pulled",
                "into Eden. In every case a player who was NOT pulled in is no longer teleported back, when the cloud ends,",
                "to where he stood when it opened (stock records every online player and sends them all 'back' 2 minutes",
                "later). false = stock. Default: true")
                .define("cloudProtectedPlayers", true);
        // The end of the cloud must undo either form of the buff, because this key can change
        // while a cloud is up.
        CLOUD_TRANSIENT_BUFFS = b.comment(
                "Cloud the Skies' owner buff (x2 attack damage, x1.5 max health) is a temporary attribute modifier instead of",
                "a rewrite of the BASE value. Stock rewrites the base and restores it only if the owner is online when the",
                "cloud ends: logging out during the cloud kept the buff forever and every later cast doubled it again",
                "(x2, x4, x8 ...). Same numbers while the cloud is up. The end of the cloud undoes the buff correctly",
                "whichever way it was applied (also if this key was changed while the cloud was up). false = stock.",
                "Default: true")
                .define("cloudTransientBuffs", true);
        AOE_FILTER = b.comment(
                "Caedros area attacks (Conquest sweeps, Plague, Bang, Fang and Serpent, the Construct swords, the fear aura",
                "and Famine, which also empties the food bar of every player in the dimension) skip protected targets:",
                "creative/spectator players, the caster's own pets and subordinates, teammates, FTB allies, and every",
                "player while server PvP is off. Enemies and wild mobs take the same true damage as before. false = stock",
                "(everything but the caster). Default: true")
                .define("aoeFilter", true);
        // pop() must match the push("caedros") above.
        b.pop();
    }

    public static boolean cloudProtectedPlayers() {
        // A default is passed, so this also works when the spec is not loaded yet.
        return SkillFixesConfig.get(CLOUD_PROTECTED_PLAYERS, true);
    }

    public static boolean cloudTransientBuffs() {
        return SkillFixesConfig.get(CLOUD_TRANSIENT_BUFFS, true);
    }

    public static boolean aoeFilter() {
        // false restores stock, where every entity but the caster is hit.
        return SkillFixesConfig.get(AOE_FILTER, true);
    }
}
