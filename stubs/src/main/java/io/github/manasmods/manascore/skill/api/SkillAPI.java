// Stand-in for ManasCore's SkillAPI, written for this mod's calls: the skill registry and each entity's skills.
package io.github.manasmods.manascore.skill.api;

import java.util.Map;
import java.util.WeakHashMap;

import dev.architectury.registry.registries.Registrar;

import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final Registrar<ManasSkill> SKILLS = new Registrar<>(
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills"))));
    private static final Map<LivingEntity, SkillStorage> STORAGES = new WeakHashMap<>();

    private SkillAPI() {}

    public static Registrar<ManasSkill> getSkillRegistry() { return SKILLS; }

    public static synchronized SkillStorage getSkillsFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, SkillStorage::new);
    }
}
