// Stand-in for Tensura's TensuraSkill, written for this mod's calls: the base of Tensura's abilities.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class TensuraSkill extends ManasSkill {
}
