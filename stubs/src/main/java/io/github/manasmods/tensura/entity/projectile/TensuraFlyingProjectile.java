// Stand-in for Tensura's TensuraFlyingProjectile, written for this mod's calls: a spell projectile that may
// wait some ticks before it flies.
package io.github.manasmods.tensura.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class TensuraFlyingProjectile extends Projectile {
    private int delayTick;

    public TensuraFlyingProjectile(EntityType<? extends TensuraFlyingProjectile> type, Level level) {
        super(type, level);
    }

    /** The ticks it has existed. */
    public int getAge() { return tickCount; }

    /** The ticks left before it starts to fly. */
    public int getDelayTick() { return delayTick; }

    public void setDelayTick(int ticks) { this.delayTick = ticks; }
}
