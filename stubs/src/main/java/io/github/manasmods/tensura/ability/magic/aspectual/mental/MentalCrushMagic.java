// Stand-in for Tensura's MentalCrushMagic, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.magic.aspectual.mental;

import io.github.manasmods.tensura.ability.magic.Magic;

public class MentalCrushMagic extends Magic {
}
