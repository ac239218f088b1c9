// Stand-in for Minecraft's Projectile, written for this mod's calls: an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Who shot it, or null. */
    public Entity getOwner() { return owner; }

    public void setOwner(Entity owner) { this.owner = owner; }
}
