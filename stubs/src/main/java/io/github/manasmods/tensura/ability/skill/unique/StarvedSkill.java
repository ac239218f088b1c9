// Stand-in for Tensura's StarvedSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class StarvedSkill extends Skill {
    public StarvedSkill() {
        super(SkillType.UNIQUE);
    }
}
