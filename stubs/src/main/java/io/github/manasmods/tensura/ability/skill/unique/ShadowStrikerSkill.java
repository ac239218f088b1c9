// Stand-in for Tensura's ShadowStrikerSkill, written for this mod's calls: a unique skill with a number of modes,
// pressed in turn.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

public class ShadowStrikerSkill extends Skill {
    private final int modes;

    public ShadowStrikerSkill(int modes) {
        super(SkillType.UNIQUE);
        this.modes = modes;
    }

    public int getModes(ManasSkillInstance instance) { return modes; }
}
