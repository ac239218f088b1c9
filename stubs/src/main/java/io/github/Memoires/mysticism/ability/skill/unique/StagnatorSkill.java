// Stand-in for mysticism's StagnatorSkill, written for this mod's calls (it reads CONFIG by reflection): the
// skill's settings.
package io.github.Memoires.mysticism.ability.skill.unique;

import io.github.Memoires.mysticism.config.ability.skill.UniqueMysticismSkillConfig;

public class StagnatorSkill {
    public static final UniqueMysticismSkillConfig.Stagnator CONFIG = new UniqueMysticismSkillConfig.Stagnator();
}
