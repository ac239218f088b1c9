// Stand-in for trnightmare's SusanooSkill, written for this mod's calls: only its type is named.
package com.github.hvnbael.trnightmare.main.ultimates;

import io.github.manasmods.tensura.ability.skill.Skill;

public class SusanooSkill extends Skill {
    public SusanooSkill() {
        super(SkillType.ULTIMATE);
    }
}
