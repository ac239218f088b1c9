// Stand-in for Tensura's UniversalPerceptionSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class UniversalPerceptionSkill extends Skill {
    public UniversalPerceptionSkill() {
        super(SkillType.EXTRA);
    }
}
