// Stand-in for mysticism's UniqueMysticismSkillConfig, written for this mod's calls: the Unique skills' settings,
// set by the host.
package io.github.Memoires.mysticism.config.ability.skill;

public class UniqueMysticismSkillConfig {
    /** Hidden Ruler's settings. */
    public static class HiddenRuler {
        /** Ticks of cooldown after a failed copy. */
        public int copyFailedCooldown;
    }

    /** Engineer's build costs, in Magicule. */
    public static class Engineer {
        public double buildSentryCost;
        public double buildSentryCostMastered;
        public double buildDispenserCost;
        public double buildDispenserCostMastered;
    }

    /** Stagnator's settings. */
    public static class Stagnator {
        /** Ticks of Stasis Shot cooldown once the skill is mastered. */
        public int stasisShotCooldownMastered;
    }
}
