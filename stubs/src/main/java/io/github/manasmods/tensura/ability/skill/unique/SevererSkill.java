// Stand-in for Tensura's SevererSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class SevererSkill extends Skill {
    public SevererSkill() {
        super(SkillType.UNIQUE);
    }
}
