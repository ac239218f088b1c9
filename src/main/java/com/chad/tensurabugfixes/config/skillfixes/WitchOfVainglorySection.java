/*
 * Defines the single witch_of_vainglory switch, neverHereFilter, with a default of true, and a
 * getter that reads it through SkillFixesConfig.get with the same fallback. define must run on the
 * shared builder first; until then NEVER_HERE_FILTER is null.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** tensuramoreskills Witch of Vainglory. */
public final class WitchOfVainglorySection {

    private WitchOfVainglorySection() {}

    public static ModConfigSpec.BooleanValue NEVER_HERE_FILTER;

    public static void define(ModConfigSpec.Builder b) {
        // push and the pop below wrap the one entry, so its key sits under witch_of_vainglory.
        b.comment("tensuramoreskills Witch of Vainglory.").push("witch_of_vainglory");

        NEVER_HERE_FILTER = b.comment(
                "You Were Never Here (mode 3) no longer sends protected targets away: creative/spectator players, the",
                "caster's own pets, subordinates and summons, teammates, FTB party members and allies, every player while",
                "server PvP is off, any pet or subordinate another player owns, and bosses (#c:bosses). Enemies and wild",
                "mobs are still sent to spawn. false = stock (everything in range that is not allied to the caster).",
                "Default: true")
                .define("neverHereFilter", true);

        b.pop();
    }

    /**
     * The true fallback matches the define default; keep them in step.
     */
    public static boolean neverHereFilter() {
        return SkillFixesConfig.get(NEVER_HERE_FILTER, true);
    }
}
