// Stand-in for ManasCore's ManasCoreAttributes, written for this mod's calls: the attributes ManasCore registers.
package io.github.manasmods.manascore.attribute.api;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class ManasCoreAttributes {
    /** The chance, in percent, that an attack is critical. */
    public static final Holder<Attribute> CRITICAL_ATTACK_CHANCE = register("critical_attack_chance", 0.0, 0.0, 100.0);

    private ManasCoreAttributes() {}

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.registerForHolder(ResourceLocation.fromNamespaceAndPath("manascore", name),
                new Attribute(defaultValue, min, max));
    }
}
