/*
 * Declares the deus_sanguis section for Deus Sanguis Health Drain and its passive, taking its four
 * settings from two sources. The ally filter and the passive restore are booleans registered here
 * and read through SkillFixesConfig. The drain cost per second and the maximum hold time are not
 * registered in this spec: their handles are set to null, and their getters read them from the
 * rebalanced config through ForeignConfig, falling back to the DEF_ constants.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension Deus Sanguis. Health Drain (mode 2, hold) takes 10% (20% mastered) of the CURRENT health of
 * everything within 6 blocks every second and heals you by the total. Stock it was free, could be held for
 * an hour and drained your own pets, allies and friendly players too.
 */
public final class DeusSanguisSection {
    public static final boolean DEF_DRAIN_ALLY_FILTER = true;
    /**
     * Fallbacks for the two values read from rebalanced: 0.02 per second, and 200 ticks, which is
     * ten seconds at Minecraft's 20 ticks per second.
     */
    public static final double DEF_DRAIN_MP_PER_SECOND = 0.02;
    public static final int DEF_DRAIN_MAX_HOLD_TICKS = 200;
    public static final boolean DEF_RESTORE_PASSIVE = true;
    public static ModConfigSpec.BooleanValue DRAIN_ALLY_FILTER;
    public static ModConfigSpec.DoubleValue DRAIN_MP_PER_SECOND;
    public static ModConfigSpec.IntValue DRAIN_MAX_HOLD_TICKS;
    public static ModConfigSpec.BooleanValue RESTORE_PASSIVE;

    private DeusSanguisSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("ascension Deus Sanguis. Health Drain (mode 2, hold) takes 10% (20% mastered) of the CURRENT health of",
                        "everything within 6 blocks every second and heals you by the total. Stock it was free, could be held for",
                        "an hour and drained your own pets, allies and friendly players too.")
                .push("deus_sanguis");

        DRAIN_ALLY_FILTER = b.comment(
                        "Health Drain skips protected targets: creative/spectator players, your own pets, subordinates and",
                        "summons, allies and FTB party members, and every player while server PvP is off. false = stock.",
                        "Default: true")
                .define("drainAllyFilter", true);

        // These two get no spec entry, so deus_sanguis in this file holds only drainAllyFilter and
        // restorePassive.
        DRAIN_MP_PER_SECOND = null;
        DRAIN_MAX_HOLD_TICKS = null;

        RESTORE_PASSIVE = b.comment(
                        "Makes the toggle passive the description promises actually run: while toggled at night you get",
                        "Strength III, Speed II and Haste II (refreshed every 5 seconds, 12 s long), and Shift form keeps its",
                        "flight. Stock: the skill never asks ManasCore to tick it, so the passive never runs. Self-only buffs.",
                        "Default: true")
                .define("restorePassive", true);
        b.pop();
    }

    public static boolean drainAllyFilter() { return SkillFixesConfig.get(DRAIN_ALLY_FILTER, true); }
    /**
     * Looks up the key DRAIN_MP_PER_SECOND under DeusSanguisSection in the rebalanced config, so
     * the method name differs from the key it reads.
     */
    public static double drainMagiculePerSecond() {
        return ForeignConfig.read("rebalanced", "DeusSanguisSection", "DRAIN_MP_PER_SECOND", DEF_DRAIN_MP_PER_SECOND).doubleValue();
    }
    public static int drainMaxHoldTicks() {
        return ForeignConfig.read("rebalanced", "DeusSanguisSection", "DRAIN_MAX_HOLD_TICKS", DEF_DRAIN_MAX_HOLD_TICKS).intValue();
    }
    public static boolean restorePassive() { return SkillFixesConfig.get(RESTORE_PASSIVE, true); }
}
