// Stand-in for Tensura's OgreSwordCannonArt, written for this mod's calls: only a mixin target here.
package io.github.manasmods.tensura.ability.battlewill.projectile;

public class OgreSwordCannonArt {
}
