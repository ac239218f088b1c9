// Stand-in for Tensura's AspectualMagicConfig, written for this mod's calls: the aspectual magic values
// (here the Thunder cooldowns), held in plain fields.
package io.github.manasmods.tensura.config.ability.magic;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class AspectualMagicConfig extends ManasConfig {
    public Thunder Thunder = new Thunder();
    public Antidote Antidote = new Antidote();
    public MentalCrush MentalCrush = new MentalCrush();

    public static class Thunder {
        /** Seconds. */
        public int cooldown;
        public int cooldownMastered;
    }

    public static class Antidote {
        /** Blocks. */
        public double range;
    }

    public static class MentalCrush {
        /** Blocks. */
        public double range;
    }
}
