/*
 * Checks that a mod's fix pack is offered to the server-data pack finders only while that mod is
 * loaded and enabled, with the id `tensura_bugfixes:fixpacks/<modid>` and placed at the top of the
 * pack order.
 */
package com.chad.tensurabugfixes.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurabugfixes.TestHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModuleResourcesTest {
    @TempDir Path dir;

    @Test
    void packIsAddedOnlyForAnEnabledLoadedMod() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura"));
        AddPackFindersEvent packs = host.modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA));
        assertEquals(1, packs.getPacks().size());
        assertEquals("tensura_bugfixes:fixpacks/tensura", packs.getPacks().get(0).id().toString());
        assertEquals(Pack.Position.TOP, packs.getPacks().get(0).position());

        // With `tensura` no longer in the loaded list, the same event yields no packs, so the
        // loaded check is made on each post.
        ModList.setLoaded(List.of("trnightmare"));
        assertEquals(List.of(), host.modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA)).getPacks());
    }
}
