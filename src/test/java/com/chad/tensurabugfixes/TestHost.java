package com.chad.tensurabugfixes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/** The loader's part for tests: config folder, loaded mods, the mod constructed, its configs loaded. */
public final class TestHost {
    public final Path config;
    public final IEventBus modBus = BusBuilder.builder().build();
    /**
     * The container shares this bus, so events posted on modBus reach the mod's listeners.
     */
    public final ModContainer container = new ModContainer(TensuraBugFixes.MODID, modBus);

    private TestHost(Path config) {
        this.config = config;
    }

    /** Writes the given files (name, text, name, text, ...) under tensura_bugfixes/ first. */
    public static TestHost start(Path config, List<String> loadedMods, String... files) throws IOException {
        // The folder and the loaded mods are set before the mod is constructed, so construction
        // already sees them.
        FMLPaths.CONFIGDIR.set(config);
        ModList.setLoaded(loadedMods);
        Files.createDirectories(config.resolve("tensura_bugfixes"));
        // Files come in pairs. An odd count makes files[i + 1] throw on the last name.
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(config.resolve("tensura_bugfixes").resolve(files[i]), files[i + 1]);
        }
        TestHost host = new TestHost(config);
        new TensuraBugFixes(host.modBus, host.container);
        // Loading runs after construction, as the loader does: configs are registered first, then
        // read.
        host.container.loadConfigs();
        return host;
    }
}
