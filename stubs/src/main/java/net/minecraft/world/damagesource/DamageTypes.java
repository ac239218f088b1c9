// Stand-in for Minecraft's DamageTypes (keys of the vanilla damage types), written for this mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    /** The damage types with their tags; in the game this registry comes with the world's data. */
    public static final Registry<DamageType> REGISTRY = new Registry<>(Registries.DAMAGE_TYPE);

    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", true);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("fell_out_of_world", true);

    private DamageTypes() {}

    private static ResourceKey<DamageType> register(String name, boolean bypassesInvulnerability) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", name);
        REGISTRY.register(id, new DamageType(name));
        if (bypassesInvulnerability) REGISTRY.addToTag(DamageTypeTags.BYPASSES_INVULNERABILITY, id);
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
