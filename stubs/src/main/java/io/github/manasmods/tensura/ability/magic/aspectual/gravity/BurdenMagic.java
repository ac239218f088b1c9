// Stand-in for Tensura's BurdenMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.aspectual.gravity;

import io.github.manasmods.tensura.ability.magic.Magic;

public class BurdenMagic extends Magic {
}
