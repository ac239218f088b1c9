// Stand-in for Tensura's TensuraProjectile, written for this mod's calls: a type the mod passes on.
package io.github.manasmods.tensura.entity;

public class TensuraProjectile {
}
