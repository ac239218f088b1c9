// Stand-in for Tensura's PossessionSkill, written for this mod's calls: the intrinsic skill that takes over
// a creature's body (the mod hooks its possess / leave-body code and checks a clone's skill against it).
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;

public class PossessionSkill extends Skill {
    public PossessionSkill() {
        super(SkillType.INTRINSIC);
    }
}
