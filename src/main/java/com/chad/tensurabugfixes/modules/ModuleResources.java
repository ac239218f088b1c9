/*
 * Registers one built-in resource pack finder for each mod id in a bundled JSON array. Each finder
 * points at tensura_bugfixes fixpacks/<modid> and uses whatever pack type the event carries.
 */
package com.chad.tensurabugfixes.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class ModuleResources {
    private ModuleResources() {}

    public static void addPacks(AddPackFindersEvent event) {
        try (InputStream input = ModuleResources.class.getResourceAsStream("/bugfix-resource-modules.json")) {
            // A missing manifest throws out of the event handler instead of quietly adding no
            // packs.
            if (input == null) throw new IllegalStateException("Missing BugFixes resource manifest");
            JsonArray owners = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonArray();
            for (JsonElement owner : owners) {
                String modid = owner.getAsString();
                // A mod's pack is added only when that mod is switched on in ModFixes and is also
                // loaded. Otherwise its repair pack is skipped and the loop moves on to the next
                // mod id.
                if (!ModFixes.enabled(modid) || !ModList.get().isLoaded(modid)) continue;
                // Pack.Position.TOP places each repair pack above the other packs found for this
                // event, and its display name shows which mod it repairs.
                event.addPackFinders(ResourceLocation.fromNamespaceAndPath("tensura_bugfixes",
                                "fixpacks/" + modid), event.getPackType(),
                        Component.literal("Tensura BugFixes: " + modid), PackSource.BUILT_IN,
                        true, Pack.Position.TOP);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read BugFixes resource manifest", e);
        }
    }
}
