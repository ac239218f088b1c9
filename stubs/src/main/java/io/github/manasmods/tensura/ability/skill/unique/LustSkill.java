// Stand-in for Tensura's LustSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class LustSkill extends Skill {
    public LustSkill() {
        super(SkillType.UNIQUE);
    }
}
