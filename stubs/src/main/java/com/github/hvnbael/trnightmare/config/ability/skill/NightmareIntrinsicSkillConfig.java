// Stand-in for trnightmare's NightmareIntrinsicSkillConfig, written for this mod's calls.
package com.github.hvnbael.trnightmare.config.ability.skill;

public class NightmareIntrinsicSkillConfig {
    /** Avalon's tuning. */
    public static class Avalon {
        /** The dodge chance, out of 150. */
        public double dodgeChance;
    }

    /** Hellblaze's tuning: one per mode, and the cost of a hit while toggled on. */
    public static class Hellblaze {
        public NightmareSkillModeTune breath = new NightmareSkillModeTune();
        public NightmareSkillModeTune ball = new NightmareSkillModeTune();
        public NightmareSkillModeTune limitedHellFlare = new NightmareSkillModeTune();
        public double toggleOnHitMagiculeCost;
    }

    /** The tuning of one elemental release skill. */
    public static class ElementalReleaseTune {
        public float elementDamageMultiplier = 1.5f;
        public float battlewillFlatBonus = 4.0f;
        public float battlewillFlatBonusMastered = 8.0f;
    }
}
