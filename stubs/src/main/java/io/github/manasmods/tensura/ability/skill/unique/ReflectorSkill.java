// Stand-in for Tensura's ReflectorSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class ReflectorSkill extends Skill {
    public ReflectorSkill() {
        super(SkillType.UNIQUE);
    }
}
