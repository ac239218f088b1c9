// Stand-in for Tensura's GluttonyMistProjectile, written for this mod's calls: only its type is named.
package io.github.manasmods.tensura.entity.magic.beam;

public class GluttonyMistProjectile {
}
