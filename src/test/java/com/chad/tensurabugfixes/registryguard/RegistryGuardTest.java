/*
 * Feeds `RegistryGuard` two registrations through its enter and exit hooks, of which only one was
 * actually put into the entity type registry. The test then runs the queued load-complete work and
 * reads the JSON summary. The expected result counts both as checked and lists the absent one in
 * the form `id@registry`.
 */
package com.chad.tensurabugfixes.registryguard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;

import org.junit.jupiter.api.Test;

class RegistryGuardTest {
    @Test
    void registrationThatNeverReachedItsRegistryIsReported() {
        ResourceLocation reached = ResourceLocation.fromNamespaceAndPath("tensura", "orc_lord");
        ResourceLocation lost = ResourceLocation.fromNamespaceAndPath("tensura", "lost_boss");
        BuiltInRegistries.ENTITY_TYPE.register(reached, new EntityType<>(LivingEntity.class));
        Object registrar = new Object();
        for (ResourceLocation id : new ResourceLocation[] {reached, lost}) {
            // Each `enter` result is handed straight to `exit`, bracketing one registration as the
            // hooks would around a real register call. `lost_boss` is recorded this way without
            // ever reaching the registry.
            RegistryGuard.exitRegister(RegistryGuard.enterRegister(registrar, BuiltInRegistries.ENTITY_TYPE.key(), id));
        }

        FMLLoadCompleteEvent event = new FMLLoadCompleteEvent();
        // The handler only queues its check on the event, so `runQueuedWork` must follow before
        // the summary exists.
        RegistryGuard.onLoadComplete(event);
        event.runQueuedWork();

        JsonObject summary = JsonParser.parseString(RegistryGuard.summaryJson()).getAsJsonObject();
        assertEquals(2, summary.get("checked").getAsInt());
        assertEquals(1, summary.get("missing").getAsInt());
        assertEquals("tensura:lost_boss@minecraft:entity_type",
                summary.getAsJsonArray("missingIds").get(0).getAsString());
    }
}
