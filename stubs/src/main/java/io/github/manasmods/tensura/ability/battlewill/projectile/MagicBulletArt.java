// Stand-in for Tensura's MagicBulletArt, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.battlewill.projectile;

public class MagicBulletArt {
}
