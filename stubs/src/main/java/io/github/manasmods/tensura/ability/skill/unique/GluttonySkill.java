// Stand-in for Tensura's GluttonySkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class GluttonySkill extends Skill {
    public GluttonySkill() {
        super(SkillType.UNIQUE);
    }
}
