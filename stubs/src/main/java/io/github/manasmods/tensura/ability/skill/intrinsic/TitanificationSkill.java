// Stand-in for Tensura's TitanificationSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;

public class TitanificationSkill extends Skill {
    public TitanificationSkill() {
        super(SkillType.INTRINSIC);
    }
}
