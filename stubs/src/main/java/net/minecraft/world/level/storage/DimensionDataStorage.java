// Stand-in for Minecraft's DimensionDataStorage, written for this mod's calls: a level's saved data,
// kept in memory as the saved tags and the loaded objects.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    /**
     * An empty registry lookup; the game hands the server's registries to saved data.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    private final Map<String, SavedData> loaded = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** The loaded data; else the saved tag read back; else fresh data. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) loaded.computeIfAbsent(name, n -> saved.containsKey(n)
                ? factory.deserializer().apply(saved.get(n), REGISTRIES) : factory.constructor().get());
    }

    /** Writes every dirty data to its saved tag and forgets the loaded objects, as a save and unload does. */
    public synchronized void save() {
        loaded.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
        loaded.clear();
    }

    public synchronized CompoundTag savedTag(String name) { return saved.get(name); }
}
