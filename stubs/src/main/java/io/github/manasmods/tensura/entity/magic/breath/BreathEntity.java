// Stand-in for Tensura's BreathEntity, written for this mod's calls: a breath attack, owned by who breathed it.
package io.github.manasmods.tensura.entity.magic.breath;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class BreathEntity extends Projectile {
    public BreathEntity(EntityType<? extends BreathEntity> type, Level level) {
        super(type, level);
    }
}
