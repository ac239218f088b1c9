// Stand-in for Tensura's MagicLandmineEntity, written for this mod's calls: only a mixin target here (a placed
// magic landmine).
package io.github.manasmods.tensura.entity.magic.misc;

public class MagicLandmineEntity {
}
