/*
 * Registers three boolean switches for trnightmare Battlewill arts in the trn_battlewill table and
 * reads each back through one getter. define must be called on the builder before any getter
 * returns a configured value; until then the static fields are null. Each getter passes true to
 * SkillFixesConfig.get, matching the literal default given to define.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trnightmare Battlewill: charge each art the aura its config
 * says it costs (one charge, or the stated per-second rate), run the Battle Mode
 * drain every cycle, and let Maximum Will's dodge work only while its key is
 * held.
 */
public final class TrnBattlewillSection {
    private TrnBattlewillSection() {}

    public static ModConfigSpec.BooleanValue CHARGE_CONFIGURED_COST;
    public static ModConfigSpec.BooleanValue BATTLE_MODE_DRAIN;
    public static ModConfigSpec.BooleanValue MAXIMUM_WILL_STALE_DODGE;

    public static void define(ModConfigSpec.Builder b) {
        // push opens the trn_battlewill table, and the pop at the end of define closes it. Without
        // that pop, every key defined afterwards by later sections would nest inside this table.
        b.comment("trnightmare battlewill arts. Off = stock trnightmare.").push("trn_battlewill");
        CHARGE_CONFIGURED_COST = b.comment("Charge each art exactly the aura its config lists, once:",
                        "  Night Strike 2,000 AP per stage (stock 4,000 AP + 6,000 MP), Air Palm 700 AP (stock 1,400),",
                        "  Gravity Hammer 1,200 AP (stock 2,400 when it hits), Oni Pyre 300 AP per pillar (stock: 300 AP + 300 MP",
                        "  per pillar),",
                        "  Maximum Will 3,000 AP per second held (stock 3,000 AP + 3,000 MP; the mastered 1,000 MP/s stays),",
                        "  Battle Mode 500 AP per second locked on (stock: charged in MP and AP).",
                        "Default: true")
                .define("chargeConfiguredCost", true);
        // Worked cost: one skill tick every 5 seconds at 500 AP per second charges 5 x 500 = 2,500
        // AP per drain.
        BATTLE_MODE_DRAIN = b.comment("Battle Mode's lock-on drain runs every skill tick (every 5 seconds, 5 x 500 AP) for everyone. Stock: the",
                        "drain is gated on a per-second timer that almost never lines up with the 5-second skill tick, so the",
                        "lock is free for about 19 in 20 players. Default: true")
                .define("battleModeDrain", true);
        MAXIMUM_WILL_STALE_DODGE = b.comment("Maximum Will's 33% / 66% dodge only works while the key is really held (checked every tick). Stock: the",
                        "flag is cleared only on release, so logging out (or dying) while holding leaves a permanent free dodge",
                        "of every hit. Default: true")
                .define("maximumWillStaleDodge", true);
        b.pop();
    }

    /**
     * The true fallbacks here are literals repeated from define, so changing a default means
     * changing both places.
     */
    public static boolean chargeConfiguredCost() { return SkillFixesConfig.get(CHARGE_CONFIGURED_COST, true); }
    public static boolean battleModeDrain() { return SkillFixesConfig.get(BATTLE_MODE_DRAIN, true); }
    public static boolean maximumWillStaleDodge() { return SkillFixesConfig.get(MAXIMUM_WILL_STALE_DODGE, true); }
}
