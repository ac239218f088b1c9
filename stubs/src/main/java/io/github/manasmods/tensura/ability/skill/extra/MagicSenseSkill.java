// Stand-in for Tensura's MagicSenseSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class MagicSenseSkill extends Skill {
    public MagicSenseSkill() {
        super(SkillType.EXTRA);
    }
}
