// Stand-in for mysticism's EngineerSkill, written for this mod's calls: the skill's build costs.
package io.github.Memoires.mysticism.ability.skill.unique;

import io.github.Memoires.mysticism.config.ability.skill.UniqueMysticismSkillConfig;

public class EngineerSkill {
    public static final UniqueMysticismSkillConfig.Engineer CONFIG = new UniqueMysticismSkillConfig.Engineer();
}
