// Stand-in for Minecraft's SynchedEntityData, written for this mod's calls: an entity's synced values by key.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** The value under the key, or null when none was set. */
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values.get(key); }

    /**
     * Takes a key that was never defined, unlike Minecraft, which needs each key defined first.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) { values.put(key, value); }
}
