// Stand-in for Tensura's MirageMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.aspectual.illusion;

import io.github.manasmods.tensura.ability.magic.Magic;

public class MirageMagic extends Magic {
}
