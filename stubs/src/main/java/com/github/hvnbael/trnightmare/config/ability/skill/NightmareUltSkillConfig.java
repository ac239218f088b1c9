// Stand-in for trnightmare's NightmareUltSkillConfig, written for this mod's calls: the ultimate skills' tuning.
package com.github.hvnbael.trnightmare.config.ability.skill;

public class NightmareUltSkillConfig {
    /** Susanoo's tuning. */
    public static class Susanoo {
        /** Seconds between two True Chaotic Fates. */
        public int trueChaoticFateCooldown;
    }
}
