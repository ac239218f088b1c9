// Stand-in for mysticism's MysticismStorages, written for this mod's calls: each entity's mysticism data.
package io.github.Memoires.mysticism.storage;

import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class MysticismStorages {
    private static final Map<LivingEntity, ISoulEnergy> SOUL_ENERGY = new WeakHashMap<>();

    private MysticismStorages() {}

    public static synchronized ISoulEnergy getSoulEnergyFrom(LivingEntity entity) {
        return SOUL_ENERGY.computeIfAbsent(entity, e -> new SoulEnergy());
    }

    private static final class SoulEnergy implements ISoulEnergy {
        private double soulEnergy;

        @Override public double getSoulEnergy() { return soulEnergy; }

        @Override public void setSoulEnergy(double soulEnergy) { this.soulEnergy = soulEnergy; }
    }
}
