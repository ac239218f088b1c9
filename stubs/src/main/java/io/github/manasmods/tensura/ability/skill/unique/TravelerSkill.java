// Stand-in for Tensura's TravelerSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class TravelerSkill extends Skill {
    public TravelerSkill() {
        super(SkillType.UNIQUE);
    }
}
