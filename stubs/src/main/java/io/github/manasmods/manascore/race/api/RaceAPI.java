// Stand-in for ManasCore's RaceAPI, written for this mod's calls: the race registry and each entity's race, kept
// by the entity's UUID as its saved data keeps it (a player who logs out and back in has the same race).
package io.github.manasmods.manascore.race.api;

import dev.architectury.registry.registries.Registrar;

import io.github.manasmods.manascore.race.impl.RaceStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final Registrar<ManasRace> RACES = new Registrar<>(
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "races"))));
    private static final Map<UUID, RaceStorage> STORAGES = new HashMap<>();

    private RaceAPI() {}

    public static Registrar<ManasRace> getRaceRegistry() { return RACES; }

    public static synchronized RaceStorage getRaceFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity.getUUID(), id -> new RaceStorage());
    }
}
