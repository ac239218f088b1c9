// Stand-in for Tensura's BerserkSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class BerserkSkill extends Skill {
    public BerserkSkill() {
        super(SkillType.UNIQUE);
    }
}
