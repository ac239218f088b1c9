// Stand-in for architectury's Registrar, written for this mod's calls: a mod's view of one registry.
package dev.architectury.registry.registries;

import java.util.Iterator;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registrar<T> implements Iterable<T> {
    private final Registry<T> registry;

    public Registrar(Registry<T> registry) {
        this.registry = registry;
    }

    public <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> value) {
        // Registers at once; architectury on NeoForge waits for the registry event.
        registry.register(id, value.get());
        @SuppressWarnings("unchecked") RegistrySupplier<E> supplier = (RegistrySupplier<E>) delegate(id);
        return supplier;
    }

    public T get(ResourceLocation id) { return registry.get(id); }

    public ResourceLocation getId(T value) { return registry.getKey(value); }

    @Override public Iterator<T> iterator() { return registry.iterator(); }

    /** The registered entry's holder, or null when nothing is registered under the id. */
    public Holder<T> getHolder(ResourceLocation id) { return registry.getHolder(id).orElse(null); }

    public RegistrySupplier<T> delegate(ResourceLocation id) { return new RegistrySupplier<>(registry, id); }

    public Registry<T> registry() { return registry; }

    /** The key of the registry this registrar registers into. */
    public ResourceKey<? extends Registry<T>> key() { return registry.key(); }
}
