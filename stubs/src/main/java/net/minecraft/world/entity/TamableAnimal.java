// Stand-in for Minecraft's TamableAnimal, written for this mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob implements OwnableEntity {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Tame exactly when an owner is set, while Minecraft keeps a separate flag.
     */
    public boolean isTame() { return owner != null; }

    /** Tames the animal for a player, or untames it with null. */
    public void setOwnerUUID(UUID owner) { this.owner = owner; }

    @Override public UUID getOwnerUUID() { return owner; }
}
