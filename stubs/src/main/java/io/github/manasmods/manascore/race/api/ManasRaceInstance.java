// Stand-in for ManasCore's ManasRaceInstance, written for this mod's calls: an entity's race.
package io.github.manasmods.manascore.race.api;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class ManasRaceInstance {
    private final ManasRace race;

    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() { return race; }

    /** Whether the skill is one the race is born with. */
    public boolean isIntrinsicSkill(LivingEntity entity, ManasSkill skill) {
        return race.getIntrinsicSkills(this, entity).contains(skill);
    }

    /** Whether the race is in the tag, as the host's race tags give it. */
    public boolean is(TagKey<ManasRace> tag) {
        ResourceLocation id = race.getRegistryName();
        return id != null && RaceAPI.getRaceRegistry().registry().isInTag(tag, id);
    }

    public void addAttributeModifiers(LivingEntity entity) { race.addAttributeModifiers(this, entity); }
}
