// Stand-in for Tensura's CurseMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.spiritual.necromancy;

import io.github.manasmods.tensura.ability.magic.Magic;

public class CurseMagic extends Magic {
}
