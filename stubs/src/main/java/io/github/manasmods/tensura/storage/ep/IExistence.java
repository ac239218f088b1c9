// Stand-in for Tensura's IExistence, written for this mod's calls: an entity's energy (EP) data.
package io.github.manasmods.tensura.storage.ep;

import java.util.UUID;

public interface IExistence {
    double getMagicule();

    void setMagicule(double magicule);

    double getAura();

    void setAura(double aura);

    double getSpiritualHealth();

    void setSpiritualHealth(double health);

    /** Ticks of Harvest Festival progress. */
    int getHarvestTick();

    UUID getPermanentOwner();

    UUID getTemporaryOwner();

    void markDirty();
}
