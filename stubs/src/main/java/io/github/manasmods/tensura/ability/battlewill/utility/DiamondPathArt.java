// Stand-in for Tensura's DiamondPathArt, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.battlewill.utility;

public class DiamondPathArt {
}
