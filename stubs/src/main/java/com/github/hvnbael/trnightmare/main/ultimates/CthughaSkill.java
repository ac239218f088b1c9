// Stand-in for trnightmare's CthughaSkill, written for this mod's calls: only its type is named.
package com.github.hvnbael.trnightmare.main.ultimates;

import io.github.manasmods.tensura.ability.skill.Skill;

public class CthughaSkill extends Skill {
    public CthughaSkill() {
        super(SkillType.ULTIMATE);
    }
}
