// Stand-in for Tensura's GiantificationSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;

public class GiantificationSkill extends Skill {
    public GiantificationSkill() {
        super(SkillType.INTRINSIC);
    }
}
