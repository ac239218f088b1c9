// Stand-in for mysticism's ISoulEnergy, written for this mod's calls: an entity's Soul Energy pool.
package io.github.Memoires.mysticism.storage.soulEnergy;

public interface ISoulEnergy {
    double getSoulEnergy();

    void setSoulEnergy(double soulEnergy);
}
