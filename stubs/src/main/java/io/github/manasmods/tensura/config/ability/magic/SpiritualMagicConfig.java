// Stand-in for Tensura's SpiritualMagicConfig, written for this mod's calls: the spiritual magic values the mod
// reads, held in plain fields.
package io.github.manasmods.tensura.config.ability.magic;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class SpiritualMagicConfig extends ManasConfig {
    public Megiddo Megiddo = new Megiddo();

    public static class Megiddo {
        /** Blocks a single beam reaches. */
        public double singleRange;
    }
}
