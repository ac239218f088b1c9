// Stand-in for Tensura's GodlyCraftsmanSkill, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

public class GodlyCraftsmanSkill extends Skill {
    public GodlyCraftsmanSkill() {
        super(SkillType.UNIQUE);
    }
}
