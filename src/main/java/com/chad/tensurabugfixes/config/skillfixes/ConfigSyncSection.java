/*
 * Declares the config_sync section with three settings that shape how synced configs are sent to
 * joining players. Default values live in the DEF_ constants, which define and the three getters
 * both use, so the spec default and the getter fallback cannot drift apart. The handles are static
 * fields filled by define and read through SkillFixesConfig.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfigSyncSection {
    private ConfigSyncSection() {}

    public static ModConfigSpec.BooleanValue QUALIFY_AMBIGUOUS_KEYS;
    public static ModConfigSpec.IntValue COMPACT_ABOVE_CHARS;
    public static ModConfigSpec.BooleanValue DROP_OVERSIZED;

    /**
     * Changing a DEF_ constant moves the spec default and the getter fallback together. The 24000
     * threshold sits below the 32,767-character limit named in the section text.
     */
    public static final boolean DEF_QUALIFY_AMBIGUOUS_KEYS = true;
    public static final int DEF_COMPACT_ABOVE_CHARS = 24000;
    public static final boolean DEF_DROP_OVERSIZED = true;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "ManasCore's config sync (pack 1.6.0). When a player joins a world or a server, ManasCore sends the server's copy of",
                        "every config marked for syncing (84 in this pack) to that player's game, each under its short class name.")
                .push("config_sync");

        QUALIFY_AMBIGUOUS_KEYS = b
                .comment(
                        "Two synced configs share one short name, MysticFoxConfig (SlimeThroneExtras and TR: Nightmare). Stock, only one of",
                        "the two was sent - which one changed from boot to boot - and it was loaded into BOTH: in about half of all",
                        "sessions SlimeThroneExtras' Soul Beast needed 900,000 EP instead of 100,000 (Ninetail 420,000 instead of 400,000),",
                        "for real in singleplayer, and a later config save could write the other mod's numbers into the file for good.",
                        "Now such configs are sent under their full class name, each to its own config, and a shared short name sent by a",
                        "server without this fix is ignored (the player keeps their own files for both). Every other config syncs exactly",
                        "as before. The log names the shared names once. false = ManasCore's stock sync.")
                .define("qualifyAmbiguousKeys", DEF_QUALIFY_AMBIGUOUS_KEYS);

        // defineInRange keeps the value between 0 and 32767. With the default 24000,
        // EliteTensura's ability config, at about 30,650 characters, is above the threshold and is
        // sent without comments, while a 10,000-character config keeps its comments.
        COMPACT_ABOVE_CHARS = b
                .comment(
                        "A synced config longer than this many characters is sent without its comments. The values are the same (checked",
                        "before sending); only the values are used on the receiving side. One config over 32,767 characters disconnects",
                        "every joining player from a dedicated server, and EliteTensura's ability config is about 30,650 characters, most",
                        "of them comments. 0 = always send the comments.")
                .defineInRange("compactAboveChars", DEF_COMPACT_ABOVE_CHARS, 0, 32767);

        // Works together with compactAboveChars: per its text, this check applies only to a config
        // still over 32,767 characters after compacting.
        DROP_OVERSIZED = b
                .comment(
                        "A config that is still over 32,767 characters is left out of the sync with one ERROR line naming it (players",
                        "keep their own copy of that one config) instead of disconnecting everyone who joins. false = stock.")
                .define("dropOversized", DEF_DROP_OVERSIZED);
        // Closes config_sync; without this pop, later sections would nest under it.
        b.pop();
    }

    /**
     * Each getter passes its DEF_ constant as the fallback.
     */
    public static boolean qualifyAmbiguousKeys() { return SkillFixesConfig.get(QUALIFY_AMBIGUOUS_KEYS, DEF_QUALIFY_AMBIGUOUS_KEYS); }
    public static int compactAboveChars() { return SkillFixesConfig.get(COMPACT_ABOVE_CHARS, DEF_COMPACT_ABOVE_CHARS); }
    public static boolean dropOversized() { return SkillFixesConfig.get(DROP_OVERSIZED, DEF_DROP_OVERSIZED); }
}
