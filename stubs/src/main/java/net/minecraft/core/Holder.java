// Stand-in for Minecraft's Holder (a registered value with its key), written for this mod's calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(key -> key.location().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(own -> own == key).orElse(false);
    }

    /** Whether both holders name the same entry: the same key, or the same value when unkeyed. */
    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> key = unwrapKey();
        return key.isPresent() ? key.equals(other.unwrapKey()) : value() == other.value();
    }

    /** Whether the entry is in the tag; only a registered entry can be. */
    boolean is(TagKey<T> tag);

    default String getRegisteredName() {
        return unwrapKey().map(key -> key.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        // A direct holder is a Reference here; in Minecraft it is a Holder.Direct, never a
        // Reference.
        return new Reference<>(null, null, value);
    }

    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        public Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override public boolean is(TagKey<T> tag) {
            return registry != null && key != null && registry.isInTag(tag, key.location());
        }

        @Override public T value() { return value; }

        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        public ResourceKey<T> key() { return key; }

        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
