// Stand-in for FML's ModConfig, written for this mod's calls: one registered config file of a mod.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type { COMMON }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    /**
     * The host's part: reads CONFIGDIR/fileName into the spec, then posts Loading on the mod bus the
     * first time and Reloading after that.
     */
    public void load() {
        boolean first = !spec.isLoaded();
        try {
            spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load config " + fileName, e);
        }
        container.getEventBus().post(first ? new ModConfigEvent.Loading(this) : new ModConfigEvent.Reloading(this));
    }
}
