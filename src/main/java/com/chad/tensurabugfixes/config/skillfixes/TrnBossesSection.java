/*
 * Holds switches for trnightmare sentient bosses. Only two keys, adminKill and
 * nucleationOncePerStrike, are registered in the trn_bosses table, and their getters read this
 * mod's values. removeHitCaps() ignores the REMOVE_HIT_CAPS field entirely. It asks ForeignConfig
 * for the rebalanced config's TrnBossesSection.REMOVE_HIT_CAPS, passing DEF_REMOVE_HIT_CAPS as the
 * default.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trnightmare sentient bosses and boss-made weapons.
 */
public final class TrnBossesSection {
    private TrnBossesSection() {}

    /**
     * Only handed to ForeignConfig.read as its default; no key in this file is defined with it.
     */
    public static final boolean DEF_REMOVE_HIT_CAPS = true;

    public static ModConfigSpec.BooleanValue ADMIN_KILL;
    public static ModConfigSpec.BooleanValue NUCLEATION_ONCE_PER_STRIKE;
    public static ModConfigSpec.BooleanValue REMOVE_HIT_CAPS;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare sentient bosses and boss-made weapons. Off = stock trnightmare.").push("trn_bosses");
        // The removeHitCaps named in this text is the value returned by removeHitCaps() below, not
        // a key of this table.
        ADMIN_KILL = b.comment("The /kill command removes trnightmare sentient bosses (Veldora, Milim, Velzard, Masayuki, Yuuki, ...):",
                        "during /kill their 500 / 750 per-hit caps do not apply, and a boss that still survives (for example",
                        "Gii, who ignores non-spiritual damage) is removed. While removeHitCaps is false, skills (Soul Gluttony's",
                        "instant kill included) keep the caps. /kill never uses up a [boss_revives] revive of the boss it targets,",
                        "with this key on or off.",
                        "Stock: /kill prints 'Killed ...' but only deals 500 / 750 and the boss lives. Default: true")
                .define("adminKill", true);
        NUCLEATION_ONCE_PER_STRIKE = b.comment("Nucleation cores in a weapon apply once per strike. Stock: arts that run both of Tensura's weapon hooks",
                        "(Roaring Lion Punch, Eight/Five Petals, Martial Master, Shadow Striker) apply every core twice, and",
                        "Soul Nucleation pays its 50,000 Nihility twice for one black hole. Default: true")
                .define("nucleationOncePerStrike", true);
        // Not defined here; removeHitCaps() reads rebalanced's key instead.
        REMOVE_HIT_CAPS = null;
        b.pop();
    }

    public static boolean adminKill() { return SkillFixesConfig.get(ADMIN_KILL, true); }
    public static boolean nucleationOncePerStrike() { return SkillFixesConfig.get(NUCLEATION_ONCE_PER_STRIKE, true); }

    /**
     * Reads rebalanced's REMOVE_HIT_CAPS key (default true).
     */
    public static boolean removeHitCaps() {
        return ForeignConfig.read("rebalanced", "TrnBossesSection", "REMOVE_HIT_CAPS", DEF_REMOVE_HIT_CAPS);
    }
}
