// Stand-in for Tensura's AuraSwordArt, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.battlewill.melee;

public class AuraSwordArt {
}
