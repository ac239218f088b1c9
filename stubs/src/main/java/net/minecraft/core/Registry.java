// Stand-in for Minecraft's Registry: an id-to-value map, written for this mod's calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Registers a value under an id; what the game and the other mods do at startup. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public synchronized T get(ResourceLocation id) { return byId.get(id); }

    public synchronized ResourceLocation getKey(T value) { return byValue.get(value); }

    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
}
