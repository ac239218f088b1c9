/*
 * Registers four boolean guards for trnightmare skills under the trn_crash_guards table and reads
 * each back through a getter of the same name. The fields stay null until define runs on the
 * builder. Every getter passes true to SkillFixesConfig.get, the same default define registers, so
 * the registered value and the fallback are both true.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Crash guards for trnightmare skills. */
public final class TrnCrashGuardsSection {
    private TrnCrashGuardsSection() {}

    public static ModConfigSpec.BooleanValue SAINT_CHI_NON_PLAYER;
    public static ModConfigSpec.BooleanValue CHAOS_STRIKES_RECURSION;
    public static ModConfigSpec.BooleanValue STRIPES_REFLECT;
    public static ModConfigSpec.BooleanValue MENU_NULL_GUARDS;

    public static void define(ModConfigSpec.Builder b) {
        // The two strings given to comment become two lines of the table's header in the written
        // config file. push then scopes the four keys below to trn_crash_guards until the pop.
        b.comment("trnightmare skills that crash the server or loop on themselves. Each switch below only adds a guard;",
                "the skill still works normally for the case it was written for.").push("trn_crash_guards");
        SAINT_CHI_NON_PLAYER = b.comment("Saint Chi Release only runs its passive tick and its press for PLAYERS. Stock: a clone from Body",
                        "Double (or any mob) that copied a toggled Saint Chi crashes the server every 5 seconds with a",
                        "ClassCastException, and the saved clone crashes the world again on every load. Default: true")
                .define("saintChiNonPlayer", true);
        CHAOS_STRIKES_RECURSION = b.comment("Chaos Strikes: the bonus elemental hit can no longer trigger another Chaos Strikes proc inside itself.",
                        "Stock: one weak hit chains about 100 procs in the same tick and spends up to 500,000 MP. With this on",
                        "a hit gives at most one proc, and the 3-proc counter starts again each time you toggle the skill on.",
                        "Default: true")
                .define("chaosStrikesRecursion", true);
        // The quotes around Force are escaped so the key comment keeps them as literal characters
        // in the file.
        STRIPES_REFLECT = b.comment("Stripes \"Force\": the reflected 30% no longer reflects again (it is dealt once, as 'reflected' damage by",
                        "the Stripes holder, so PvP rules and kill credit work). Stock: two Force holders reflect back and forth",
                        "until the server crashes with a StackOverflowError. Default: true")
                .define("stripesReflect", true);
        MENU_NULL_GUARDS = b.comment("Amatsumara 'Refine' (repeat crafting menu) and Universal Shapeshift 'Shapeshift' no longer throw a",
                        "NullPointerException on first use. Stock: Refine never opens, and Shapeshift fails for a player who has",
                        "never used Discover. Default: true")
                .define("menuNullGuards", true);
        b.pop();
    }

    /**
     * Each getter reads only its own field, so a key renamed in define keeps working here. Values
     * already written under the old name in existing files, however, are no longer read.
     */
    public static boolean saintChiNonPlayer() { return SkillFixesConfig.get(SAINT_CHI_NON_PLAYER, true); }
    public static boolean chaosStrikesRecursion() { return SkillFixesConfig.get(CHAOS_STRIKES_RECURSION, true); }
    public static boolean stripesReflect() { return SkillFixesConfig.get(STRIPES_REFLECT, true); }
    public static boolean menuNullGuards() { return SkillFixesConfig.get(MENU_NULL_GUARDS, true); }
}
