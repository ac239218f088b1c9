// Stand-in for FML's FMLPaths, written for this mod's calls: the host sets where the config folder is.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private volatile Path path;

    /** Throws until the host has set the folder. */
    public Path get() {
        if (path == null) throw new IllegalStateException(name() + " has not been set up by the loader");
        return path;
    }

    public void set(Path path) { this.path = path; }
}
