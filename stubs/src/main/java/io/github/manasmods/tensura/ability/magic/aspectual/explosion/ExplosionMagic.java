// Stand-in for Tensura's ExplosionMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.aspectual.explosion;

import io.github.manasmods.tensura.ability.magic.Magic;

public class ExplosionMagic extends Magic {
}
