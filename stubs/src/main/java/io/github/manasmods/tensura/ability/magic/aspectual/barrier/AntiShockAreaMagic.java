// Stand-in for Tensura's AntiShockAreaMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.aspectual.barrier;

import io.github.manasmods.tensura.ability.magic.Magic;

public class AntiShockAreaMagic extends Magic {
}
