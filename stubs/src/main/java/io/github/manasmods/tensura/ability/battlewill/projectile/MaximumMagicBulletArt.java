// Stand-in for Tensura's MaximumMagicBulletArt, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.battlewill.projectile;

public class MaximumMagicBulletArt {
}
