// Stand-in for Tensura's TensuraDamageTypes (keys of Tensura's damage types), written for this mod's calls.
package io.github.manasmods.tensura.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class TensuraDamageTypes {
    /** Damage sent back at its attacker. */
    public static final ResourceKey<DamageType> REFLECTED = register("reflected");

    private TensuraDamageTypes() {}

    private static ResourceKey<DamageType> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tensura", name);
        DamageTypes.REGISTRY.register(id, new DamageType(name));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
