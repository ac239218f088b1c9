/*
 * Starts the mod through TestHost with only "tensura" listed as loaded, then checks what a loader
 * start is expected to leave behind. There should be seven config files under tensura_bugfixes/,
 * server_defaults written with onlineTimeRefresh off, and the gates flag baked from its spec,
 * baked again when the file changes and the configs load again. After the load-complete event is
 * posted and its queued work runs, the registry guard should have a summary and every registered
 * spec should be loaded.
 */
package com.chad.tensurabugfixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.config.GatesConfig;
import com.chad.tensurabugfixes.config.WorldConfig;
import com.chad.tensurabugfixes.registryguard.RegistryGuard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start as the loader runs it: files written, gates baked on load and reload, guard listening. */
class TensuraBugFixesTest {
    /**
     * JUnit gives each test a fresh temporary directory, and TestHost makes it the loader's config
     * folder.
     */
    @TempDir Path dir;

    @Test
    void constructingTheModWritesItsConfigsAndBakesTheGates() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura"));
        Path folder = dir.resolve("tensura_bugfixes");
        // The file name is the assertion message, so a failure names the file that was not
        // written.
        for (String name : List.of("mod_fixes", "gates", "antiskill", "progression", "server_defaults", "skillfixes", "world")) {
            assertTrue(Files.exists(folder.resolve(name + ".toml")), name);
        }
        assertTrue(Files.readString(folder.resolve("server_defaults.toml")).contains("onlineTimeRefresh = false"));
        assertTrue(WorldConfig.SPEC.isLoaded());
        assertTrue(GatesConfig.stagnatorHarmfulCategory);

        Path gates = folder.resolve("gates.toml");
        // Editing the file already on disk and calling loadConfigs again is how a reload is made
        // to happen here.
        Files.writeString(gates, Files.readString(gates).replace("harmfulEffectCategory = true", "harmfulEffectCategory = false"));
        host.container.loadConfigs();
        assertFalse(GatesConfig.stagnatorHarmfulCategory, "baked again on reload");

        // The work queued by listeners is run explicitly after the post returns, before the guard
        // summary is read.
        FMLLoadCompleteEvent complete = host.modBus.post(new FMLLoadCompleteEvent());
        complete.runQueuedWork();
        assertNotNull(RegistryGuard.summaryJson(), "the guard checks at load completion");
        // Counting the specs that are not loaded covers every config the constructor registered,
        // not just the ones checked above.
        assertEquals(0, host.container.getConfigs().stream().filter(c -> !c.getSpec().isLoaded()).count());
    }
}
