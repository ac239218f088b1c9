// Stand-in for Tensura's ResistSkill, written for this mod's calls: a resistance or a nullification.
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.tensura.ability.skill.Skill;

public class ResistSkill extends Skill {
    public enum ResistType { RESISTANCE, NULLIFICATION }

    private final ResistType resistType;

    public ResistSkill(ResistType resistType) {
        super(SkillType.RESISTANCE);
        this.resistType = resistType;
    }

    public ResistType getResistType() { return resistType; }

    /** The learning points (damage taken) a resistance needs: the base config's requirement. */
    public int getLearningPointRequirement() { return BASE_CONFIG.Learning.learningPointRequirement; }
}
