// Stand-in for ManasCore's RaceAPI, written for this mod's calls: the race registry and each entity's race.
package io.github.manasmods.manascore.race.api;

import dev.architectury.registry.registries.Registrar;

import io.github.manasmods.manascore.race.impl.RaceStorage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final Registrar<ManasRace> RACES = new Registrar<>(
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "races"))));
    private static final Map<LivingEntity, RaceStorage> STORAGES = new WeakHashMap<>();

    private RaceAPI() {}

    public static Registrar<ManasRace> getRaceRegistry() { return RACES; }

    public static synchronized RaceStorage getRaceFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, RaceStorage::new);
    }
}
