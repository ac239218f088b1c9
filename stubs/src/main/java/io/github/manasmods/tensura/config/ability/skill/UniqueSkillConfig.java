// Stand-in for Tensura's UniqueSkillConfig, written for this mod's calls: the unique skill values the mod reads,
// held in plain fields.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class UniqueSkillConfig extends ManasConfig {
    public Greed Greed = new Greed();
    public Starved Starved = new Starved();
    public Traveler Traveler = new Traveler();

    public static class Greed {
        /** Blocks. */
        public double maxDistance;
        /** Seconds the Death Wish is held before the target dies. */
        public int deathTime;
    }

    public static class Starved {
        public double magiculeCostCorrosion;
    }

    public static class Traveler {
        /** Blocks. */
        public double rainRange;
    }
}
