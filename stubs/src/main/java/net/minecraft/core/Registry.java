// Stand-in for Minecraft's Registry: an id-to-value map, written for this mod's calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Registers a value under an id; what the game and the other mods do at startup. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        holders.put(id, new Holder.Reference<>(this, ResourceKey.create(key, id), value));
        return value;
    }

    /** Registers a value and returns its holder. */
    public Holder.Reference<T> registerForHolder(ResourceLocation id, T value) {
        register(id, value);
        return getHolder(id).orElseThrow();
    }

    /** Puts an entry in a tag, as the game's tag files do when data loads. */
    public synchronized void addToTag(TagKey<T> tag, ResourceLocation id) {
        tags.computeIfAbsent(tag, t -> new HashSet<>()).add(id);
    }

    public synchronized boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        return tags.getOrDefault(tag, Set.of()).contains(id);
    }

    public synchronized Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(holders.get(id));
    }

    /** The holder of a registered value; an unregistered value gets a direct holder. */
    public synchronized Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? holders.get(id) : Holder.direct(value);
    }

    public synchronized T get(ResourceLocation id) { return byId.get(id); }

    public synchronized Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    /** The registered values in registration order, as they stand when iteration starts. */
    @Override public synchronized Iterator<T> iterator() { return List.copyOf(byId.values()).iterator(); }

    public synchronized ResourceLocation getKey(T value) { return byValue.get(value); }

    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
}
