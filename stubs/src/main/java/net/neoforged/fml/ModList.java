// Stand-in for FML's ModList, written for this mod's calls: the host says which mods are loaded.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    private static volatile ModList instance;

    private final Set<String> loaded;

    private ModList(Collection<String> loaded) {
        this.loaded = Set.copyOf(loaded);
    }

    /** Null until the host has named the loaded mods. */
    public static ModList get() { return instance; }

    public static void setLoaded(Collection<String> modIds) { instance = new ModList(modIds); }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
