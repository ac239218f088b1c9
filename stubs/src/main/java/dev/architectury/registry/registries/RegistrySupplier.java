// Stand-in for architectury's RegistrySupplier, written for this mod's calls: a registered entry by id.
package dev.architectury.registry.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * This stub makes RegistrySupplier a final class; in architectury it is an interface.
 */
public final class RegistrySupplier<T> implements Supplier<T>, Holder<T> {
    private final Registry<T> registry;
    private final ResourceLocation id;

    RegistrySupplier(Registry<T> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    public ResourceLocation getId() { return id; }

    public boolean isPresent() { return registry.containsKey(id); }

    @Override public T get() {
        T value = registry.get(id);
        if (value == null) throw new IllegalStateException("Not registered: " + id);
        return value;
    }

    @Override public T value() { return get(); }

    @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(ResourceKey.create(registry.key(), id)); }

    @Override public boolean is(TagKey<T> tag) { return registry.isInTag(tag, id); }
}
