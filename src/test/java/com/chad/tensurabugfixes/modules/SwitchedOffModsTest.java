/*
 * Starts a host where `tensura` and `architectury` are both loaded but switched off in
 * `mod_fixes.toml`, then posts the pack-finder and load-complete events in turn to show that
 * neither module acts.
 */
package com.chad.tensurabugfixes.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.registryguard.RegistryGuard;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A mod switched off in mod_fixes.toml: no fix pack, and (for architectury) no registry guard. */
class SwitchedOffModsTest {
    @TempDir Path dir;

    @Test
    void switchedOffModGetsNoPackAndNoGuard() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura", "architectury"),
                "mod_fixes.toml", "[mods]\ntensura = false\narchitectury = false\n");
        AddPackFindersEvent packs = host.modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA));
        assertEquals(List.of(), packs.getPacks());
        FMLLoadCompleteEvent complete = host.modBus.post(new FMLLoadCompleteEvent());
        // Load-complete work is queued rather than run at post time. Running it here is what fills
        // the guard summary when the guard is installed, so a null summary afterwards means the
        // guard never ran.
        complete.runQueuedWork();
        assertNull(RegistryGuard.summaryJson());
    }
}
