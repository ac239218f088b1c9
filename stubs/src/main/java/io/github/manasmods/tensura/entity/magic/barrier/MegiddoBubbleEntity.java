// Stand-in for Tensura's MegiddoBubbleEntity, written for this mod's calls: only a mixin target here (Megiddo's
// sunlight lens).
package io.github.manasmods.tensura.entity.magic.barrier;

public class MegiddoBubbleEntity {
}
