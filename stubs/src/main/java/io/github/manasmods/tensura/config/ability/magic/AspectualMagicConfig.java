// Stand-in for Tensura's AspectualMagicConfig, written for this mod's calls: the aspectual magic values
// (here the Thunder cooldowns), held in plain fields.
package io.github.manasmods.tensura.config.ability.magic;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class AspectualMagicConfig extends ManasConfig {
    public Thunder Thunder = new Thunder();

    public static class Thunder {
        /** Seconds. */
        public int cooldown;
        public int cooldownMastered;
    }
}
