// Stand-in for Tensura's UsurperSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class UsurperSkill extends Skill {
    public UsurperSkill() {
        super(SkillType.UNIQUE);
    }
}
