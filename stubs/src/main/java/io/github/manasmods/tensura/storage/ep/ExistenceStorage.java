// Stand-in for Tensura's ExistenceStorage, written for this mod's calls: the stored energy of one entity.
package io.github.manasmods.tensura.storage.ep;

import java.util.UUID;

/**
 * Keeps one entity's energy and owners in unbounded plain fields; markDirty only sets a flag that
 * isDirty reads and nothing clears.
 */
public class ExistenceStorage implements IExistence {
    private double magicule;
    private double aura;
    private double spiritualHealth;
    private int harvestTick;
    private UUID permanentOwner;
    private UUID temporaryOwner;
    private boolean dirty;

    @Override public double getMagicule() { return magicule; }

    @Override public void setMagicule(double magicule) { this.magicule = magicule; }

    @Override public double getAura() { return aura; }

    @Override public void setAura(double aura) { this.aura = aura; }

    @Override public double getSpiritualHealth() { return spiritualHealth; }

    @Override public void setSpiritualHealth(double health) { this.spiritualHealth = health; }

    @Override public int getHarvestTick() { return harvestTick; }

    public void setHarvestTick(int ticks) { this.harvestTick = ticks; }

    @Override public UUID getPermanentOwner() { return permanentOwner; }

    public void setPermanentOwner(UUID owner) { this.permanentOwner = owner; }

    @Override public UUID getTemporaryOwner() { return temporaryOwner; }

    public void setTemporaryOwner(UUID owner) { this.temporaryOwner = owner; }

    @Override public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }
}
