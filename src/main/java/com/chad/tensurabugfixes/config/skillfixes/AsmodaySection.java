/*
 * Defines the asmoday table, which holds two switches for the Prison Realm skill, on a builder
 * supplied by the caller. Each switch is exposed through an accessor that passes its handle and a
 * fallback of true to SkillFixesConfig.get. define assigns the handle fields, which are null
 * before then, so it must run on the caller's builder before that builder's spec is built.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AsmodaySection {
    /**
     * Null until define assigns it.
     */
    public static ModConfigSpec.BooleanValue PRISON_RESTART_RELEASE;
    public static ModConfigSpec.BooleanValue PRISON_PROTECTED_TARGETS;

    private AsmodaySection() {}

    /**
     * The push/pop pair keeps both keys under the asmoday table; pop returns the caller's builder
     * to its previous level.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreskills Asmoday, Five-Hundred-Year Closed Space (Prison Realm).").push("asmoday");

        PRISON_RESTART_RELEASE = b.comment(
                        "The addon keeps who is sealed only in memory. After a server restart or crash a sealed player stays in a",
                        "closed bedrock box in the prison dimension forever (the Prison Cube then says 'The cube is empty.'). On: a",
                        "survival/adventure player found in the prison dimension without a live prison is sent back to where he was",
                        "sealed (saved on the player at the moment of the seal) or, if that is unknown, to his respawn point or the",
                        "world spawn, and the prison effects are removed. Checked at login and once a second. false = stock.",
                        "Default: true")
                .define("prisonRestartRelease", true);

        PRISON_PROTECTED_TARGETS = b.comment(
                        "The 30-second stare cannot lock onto a protected player: the caster's teammates, FTB party members and",
                        "allies, and every player while server PvP is off (creative/spectator players were already refused).",
                        "false = stock. Default: true")
                .define("prisonProtectedTargets", true);

        b.pop();
    }

    /**
     * The fallback true matches the default given to define.
     */
    public static boolean prisonRestartRelease() {
        return SkillFixesConfig.get(PRISON_RESTART_RELEASE, true);
    }

    public static boolean prisonProtectedTargets() {
        return SkillFixesConfig.get(PRISON_PROTECTED_TARGETS, true);
    }
}
