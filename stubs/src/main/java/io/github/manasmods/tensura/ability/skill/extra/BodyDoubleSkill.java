// Stand-in for Tensura's BodyDoubleSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class BodyDoubleSkill extends Skill {
    public BodyDoubleSkill() {
        super(SkillType.EXTRA);
    }
}
