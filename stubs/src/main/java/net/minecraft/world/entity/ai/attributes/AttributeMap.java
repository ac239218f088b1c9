// Stand-in for Minecraft's AttributeMap, written for this mod's calls: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    /** Gives the entity the attribute (at its default) if it does not have it yet. */
    public AttributeInstance register(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Entity has no attribute " + attribute.getRegisteredName());
        return instance.getValue();
    }
}
