// Stand-in for Tensura's TensuraEntityTags, written for this mod's calls.
package io.github.manasmods.tensura.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class TensuraEntityTags {
    /** Entity types whose skills may not be plundered. */
    public static final TagKey<EntityType<?>> NO_SKILL_PLUNDER =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "no_skill_plunder"));
    /** Entity types whose energy cannot be drained. */
    public static final TagKey<EntityType<?>> NO_ENERGY_DRAIN =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "no_energy_drain"));

    private TensuraEntityTags() {}
}
