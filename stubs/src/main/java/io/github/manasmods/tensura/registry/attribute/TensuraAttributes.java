// Stand-in for Tensura's TensuraAttributes, written for this mod's calls.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TensuraAttributes {
    public static final Holder<Attribute> MAX_MAGICULE = register("max_magicule", 0.0, 0.0, 1.0E12);
    public static final Holder<Attribute> MAX_AURA = register("max_aura", 0.0, 0.0, 1.0E12);
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH = register("max_spiritual_health", 20.0, 0.0, 1.0E9);
    /** How far the entity senses the presence of others, in blocks. */
    public static final Holder<Attribute> PRESENCE_SENSE = register("presence_sense", 0.0, 0.0, 1024.0);
    /** Element boosts: a multiplier on the element's damage, 1.0 for none. */
    public static final Holder<Attribute> FLAME_BOOST = register("flame_boost", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> WATER_BOOST = register("water_boost", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> LIGHTNING_BOOST = register("lightning_boost", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> SPACE_BOOST = register("space_boost", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> RESISTANCE_DEGRADATION = register("resistance_degradation", 0.0, 0.0, 1024.0);
    /** The chance, in percent, of negating a dodge. */
    public static final Holder<Attribute> DODGE_NEGATE_CHANCE = register("dodge_negate_chance", 0.0, 0.0, 100.0);

    private TensuraAttributes() {}

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.registerForHolder(ResourceLocation.fromNamespaceAndPath("tensura", name),
                new Attribute(defaultValue, min, max));
    }
}
