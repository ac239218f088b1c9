// Stand-in for trnightmare's NightmareIntrinsicSkillConfig, written for this mod's calls.
package com.github.hvnbael.trnightmare.config.ability.skill;

public class NightmareIntrinsicSkillConfig {
    /** The tuning of one elemental release skill. */
    public static class ElementalReleaseTune {
        public float elementDamageMultiplier = 1.5f;
        public float battlewillFlatBonus = 4.0f;
        public float battlewillFlatBonusMastered = 8.0f;
    }
}
