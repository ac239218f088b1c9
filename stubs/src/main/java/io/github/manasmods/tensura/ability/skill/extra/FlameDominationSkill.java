// Stand-in for Tensura's FlameDominationSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class FlameDominationSkill extends Skill {
    public FlameDominationSkill() {
        super(SkillType.EXTRA);
    }
}
