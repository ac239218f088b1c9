// Stand-in for Minecraft's HolderLookup, written for this mod's calls.
package net.minecraft.core;

public interface HolderLookup {
    /** The registries handed to saved data when it is read or written. */
    interface Provider {
    }
}
