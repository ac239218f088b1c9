// Stand-in for mysticism's MysticismAttributes, written for this mod's calls.
package io.github.Memoires.mysticism.registry.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class MysticismAttributes {
    public static final Holder<Attribute> MAX_SOUL_ENERGY = BuiltInRegistries.ATTRIBUTE.registerForHolder(
            ResourceLocation.fromNamespaceAndPath("mysticism", "max_soul_energy"), new Attribute(0.0, 0.0, 1.0E12));

    private MysticismAttributes() {}
}
