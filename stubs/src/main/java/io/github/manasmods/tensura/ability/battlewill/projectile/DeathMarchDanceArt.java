// Stand-in for Tensura's DeathMarchDanceArt, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.battlewill.projectile;

public class DeathMarchDanceArt {
}
