// Stand-in for Tensura's VillainSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class VillainSkill extends Skill {
    public VillainSkill() {
        super(SkillType.UNIQUE);
    }
}
