package com.chad.tensurabugfixes.skillfixes.trnightmare;

import com.chad.tensurabugfixes.config.skillfixes.TrnBattlewillSection;

import io.github.manasmods.tensura.util.EnergyHelper;

/**
 * Battlewill cost helpers.
 */
public final class BattlewillCosts {

    /** Persistent-data key recording when the maximum will was held. */
    public static final String MAX_WILL_HELD_AT = "trbMaxWillHeldAt";

    private BattlewillCosts() {}

    /** Larger of stat and cap, scaled by the multiplier. */
    public static double auraCost(final double auraStat, final double cap, final double multiplier) {
        // The cap acts as a floor, not a ceiling: with stat 40, cap 100 and multiplier 0.5 the
        // cost is 50.
        return Math.max(auraStat, cap) * multiplier;
    }

    /**
     * True if the configured-cost setting is on and {@code drainType} is one of {@code fromTypes}, i.e. the
     * drain should be skipped.
     */
    public static boolean skipDrain(final EnergyHelper.DrainType drainType, final EnergyHelper.DrainType... fromTypes) {
        // With the setting off nothing is ever skipped, whatever the types; an empty fromTypes
        // also yields false.
        if (!TrnBattlewillSection.chargeConfiguredCost()) return false;
        for (EnergyHelper.DrainType t : fromTypes) if (t == drainType) return true;
        return false;
    }
}
