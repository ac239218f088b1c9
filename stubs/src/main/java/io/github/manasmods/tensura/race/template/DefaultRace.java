// Stand-in for Tensura's DefaultRace, written for this mod's calls: a race whose attribute template is built
// from its attribute values.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.tensura.race.TensuraRace;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public abstract class DefaultRace extends TensuraRace {
    /** The race's attribute values as they stand now (its built-in values, or those read from its config). */
    protected abstract Map<Holder<Attribute>, Double> attributeValues();

    /** Rebuilds the attribute template from {@link #attributeValues()}: one added value per attribute. */
    public void applyDefaultAttributeModifiers() {
        attributeValues().forEach((attribute, amount) -> getAttributeModifiers().put(attribute,
                new AttributeTemplate(ResourceLocation.fromNamespaceAndPath("tensura", "race/"
                        + attribute.unwrapKey().orElseThrow().location().getPath()), amount,
                        AttributeModifier.Operation.ADD_VALUE)));
    }
}
