// Stand-in for Tensura's SummonOtherworlderMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.summon;

import io.github.manasmods.tensura.ability.magic.Magic;

public class SummonOtherworlderMagic extends Magic {
}
