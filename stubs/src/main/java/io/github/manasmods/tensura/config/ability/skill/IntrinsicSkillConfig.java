// Stand-in for Tensura's IntrinsicSkillConfig, written for this mod's calls: the intrinsic skill values the mod
// reads, held in plain fields.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class IntrinsicSkillConfig extends ManasConfig {
    public Giantification Giantification = new Giantification();
    public Titanification Titanification = new Titanification();

    public static class Giantification {
        /** The largest size step. */
        public int maxSize;
    }

    public static class Titanification {
        /** The largest size step. */
        public int maxSize;
    }
}
