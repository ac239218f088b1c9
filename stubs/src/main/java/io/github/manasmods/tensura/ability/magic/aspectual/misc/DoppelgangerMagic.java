// Stand-in for Tensura's DoppelgangerMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.aspectual.misc;

import io.github.manasmods.tensura.ability.magic.Magic;

public class DoppelgangerMagic extends Magic {
}
