// Stand-in for Tensura's RecoveryMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.aspectual.recovery;

import io.github.manasmods.tensura.ability.magic.Magic;

public class RecoveryMagic extends Magic {
}
