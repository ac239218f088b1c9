// Stand-in for ManasCore's SkillStorage, written for this mod's calls: the skills one entity has learned.
package io.github.manasmods.manascore.skill.impl;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.Skills;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SkillStorage implements Skills {
    private final LivingEntity owner;
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();

    public SkillStorage(LivingEntity owner) {
        this.owner = owner;
    }

    public LivingEntity getOwner() { return owner; }

    public Collection<ManasSkillInstance> getLearnedSkills() { return List.copyOf(skills.values()); }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) { return Optional.ofNullable(skills.get(id)); }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) { return getSkill(skill.getRegistryName()); }

    /** Learns the skill; false when it is already learned. */
    public boolean learnSkill(ManasSkillInstance instance) {
        return skills.putIfAbsent(instance.getSkillId(), instance) == null;
    }
}
