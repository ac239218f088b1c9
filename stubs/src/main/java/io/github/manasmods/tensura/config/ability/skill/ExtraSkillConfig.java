// Stand-in for Tensura's ExtraSkillConfig, written for this mod's calls: the extra skill values the mod reads,
// held in plain fields.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class ExtraSkillConfig extends ManasConfig {
    public MagicSense MagicSense = new MagicSense();

    public static class MagicSense {
        /** The presence sense a press of Magic Sense grants. */
        public double presenceSensePress;
    }
}
