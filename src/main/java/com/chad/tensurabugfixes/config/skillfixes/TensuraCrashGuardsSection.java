/*
 * Builds the tensura_crash_guards table of the config spec. The define method registers three
 * boolean switches, each defaulting to true, and stores their handles in public static fields.
 * Those fields are null until define has run on a builder, and they are replaced if it runs again.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tensura skills that crashed the server or threw errors: Reflector's Full Counter, skill-less clones
 * (Body Double, Doppelganger, Mirage, Summon Otherworlder, Possession) and Shadow Striker's Shadow Slash.
 */
public final class TensuraCrashGuardsSection {

    /**
     * Assigned only by define. Reading one before that dereferences null.
     */
    public static ModConfigSpec.BooleanValue REFLECTOR_COUNTER_GUARD;
    public static ModConfigSpec.BooleanValue SKILLLESS_CLONE_GUARD;
    public static ModConfigSpec.BooleanValue SHADOW_SLASH_NO_TARGET;

    /**
     * All three defaults are true, so a freshly generated file has every guard switched on.
     */
    public static final boolean DEF_REFLECTOR_COUNTER_GUARD = true;
    public static final boolean DEF_SKILLLESS_CLONE_GUARD = true;
    public static final boolean DEF_SHADOW_SLASH_NO_TARGET = true;

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private TensuraCrashGuardsSection() {}

    /**
     * Call this with the builder at top level. The push and pop inside it bracket exactly the
     * three entries below, so the builder ends at the same level it started.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "Tensura skills that crashed the server or threw errors: Reflector's Full Counter, skill-less clones",
                        "(Body Double, Doppelganger, Mirage, Summon Otherworlder, Possession) and Shadow Striker's Shadow Slash.")
                .push("tensura_crash_guards");

        // The key string reflectorCounterGuard, not the field name, is what the file stores. Keep
        // it unchanged so saved settings still load.
        REFLECTOR_COUNTER_GUARD = b.comment(
                        "Reflector Full Counter (mode 1) never counters damage you caused yourself (your own splash potion, arrow",
                        "or /damage) and never starts a counter while another counter is being dealt. Stock countered again and",
                        "again: the damage grew x2.5 per level until it was Infinity and the server crashed (StackOverflowError),",
                        "and two Full Counter holders hitting each other crashed the same way. A normal counter is unchanged: the",
                        "attacker takes 2.5x the hit once and Full Counter goes on cooldown. Off = stock.")
                .define("reflectorCounterGuard", DEF_REFLECTOR_COUNTER_GUARD);

        SKILLLESS_CLONE_GUARD = b.comment(
                        "Body Double, Doppelganger, Mirage, Summon Otherworlder and Possession treat a clone or magic circle that",
                        "carries no skill (for example tensuramoreskills' archive clones) as 'not my clone / not my circle' instead",
                        "of throwing. Stock: such a clone dying near a Body Double or Doppelganger holder crashed the server",
                        "('Ticking entity'), and aiming Mirage, Doppelganger or Summon Otherworlder at one kicked the player",
                        "(singleplayer: crash). Off = stock.")
                .define("skilllessCloneGuard", DEF_SKILLLESS_CLONE_GUARD);

        SHADOW_SLASH_NO_TARGET = b.comment(
                        "Shadow Striker 'Shadow Slash' (the extra mode Ancient Artifacts' Shadowbind Bracelet adds): with nothing",
                        "under the crosshair within 30 blocks it says 'no target' and costs nothing. Stock charged the cost, threw",
                        "an error and left a PERMANENT +1 Resistance Degradation on you. Any leftover of that bonus (the",
                        "ancient_artifacts:degrade modifier, which Ancient Artifacts only ever means to hold for one hit) is also",
                        "removed after every Shadow Striker press and when a player logs in. Off = stock.")
                .define("shadowSlashNoTarget", DEF_SHADOW_SLASH_NO_TARGET);

        // Pops the table pushed at the start. Leaving it out would nest every later section under
        // tensura_crash_guards.
        b.pop();
    }
}
