// Stand-in for ManasCore's ManasRace, written for this mod's calls: a registered race with its attribute
// template (the modifiers it puts on its members) and its intrinsic skills.
package io.github.manasmods.manascore.race.api;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class ManasRace {
    /** One modifier of the template: its id, amount and operation. */
    public record AttributeTemplate(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        public AttributeModifier create() { return new AttributeModifier(id, amount, operation); }
    }

    private final Map<Holder<Attribute>, AttributeTemplate> attributeModifiers = new HashMap<>();
    private final List<ManasSkill> intrinsicSkills = new ArrayList<>();

    /** The live template, by attribute. */
    public Map<Holder<Attribute>, AttributeTemplate> getAttributeModifiers() { return attributeModifiers; }

    /** The id this race is registered under, or null when it is not registered. */
    public ResourceLocation getRegistryName() { return RaceAPI.getRaceRegistry().getId(this); }

    public ManasRaceInstance createDefaultInstance() { return new ManasRaceInstance(this); }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) { return List.copyOf(intrinsicSkills); }

    /** Adds a skill the race is born with, as the race's code does. */
    public ManasRace addIntrinsicSkill(ManasSkill skill) {
        intrinsicSkills.add(skill);
        return this;
    }

    /**
     * Puts the template's modifiers on the entity, each replacing the modifier of the same id; attributes
     * the entity does not have are skipped.
     */
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        for (Map.Entry<Holder<Attribute>, AttributeTemplate> entry : Map.copyOf(attributeModifiers).entrySet()) {
            AttributeInstance attribute = entity.getAttributes().getInstance(entry.getKey());
            if (attribute == null) continue;
            attribute.removeModifier(entry.getValue().id());
            attribute.addPermanentModifier(entry.getValue().create());
        }
    }
}
