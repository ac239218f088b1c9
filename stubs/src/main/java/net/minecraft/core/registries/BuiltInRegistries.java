// Stand-in for Minecraft's BuiltInRegistries, written for this mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /** The root registry, holding every other registry under its key. */
    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "root")));
    public static final Registry<EntityType<?>> ENTITY_TYPE = root("entity_type");
    public static final Registry<Attribute> ATTRIBUTE = root("attribute");
    public static final Registry<MobEffect> MOB_EFFECT = root("mob_effect");
    /**
     * An unknown id gives null here, where Minecraft's item registry gives air.
     */
    public static final Registry<Item> ITEM = root("item");

    private BuiltInRegistries() {}

    private static <T> Registry<T> root(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", name);
        return REGISTRY.register(id, new Registry<T>(ResourceKey.createRegistryKey(id)));
    }
}
