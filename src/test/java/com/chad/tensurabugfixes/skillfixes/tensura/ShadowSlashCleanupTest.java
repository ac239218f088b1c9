/*
 * Checks that a Shadow Slash degrade modifier on a player's resistance degradation attribute is
 * gone once he joins, while other modifiers on it stay. A join listener puts both modifiers on the
 * player, as if loaded from his save. The test then places a player and inspects the attribute.
 */
package com.chad.tensurabugfixes.skillfixes.tensura;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Shadow Slash degrade modifier saved with a player is removed when he logs in. */
class ShadowSlashCleanupTest {
    /**
     * The id of an unrelated modifier, which shows that only DEGRADE is removed.
     */
    static final ResourceLocation OTHER = ResourceLocation.fromNamespaceAndPath("tensura", "other_degradation");

    @TempDir Path dir;

    @Test
    void leftoverDegradeModifierIsRemovedOnLogin() throws Exception {
        TestHost.start(dir, List.of("tensura", "ancient_artifacts"));
        // The assertions need these handlers to act after the join listener below has added the
        // modifiers.
        NeoForge.EVENT_BUS.register(ShadowSlashCleanup.class);
        // The player's saved attributes come back as he joins the level.
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                // register creates the attribute on the player, so the modifiers have an instance
                // to go on.
                AttributeInstance degradation = player.getAttributes().register(TensuraAttributes.RESISTANCE_DEGRADATION);
                // Both are permanent additions, 0.5 under DEGRADE and 0.25 under OTHER, like
                // modifiers saved with a player.
                degradation.addPermanentModifier(new AttributeModifier(ShadowSlashCleanup.DEGRADE, 0.5, AttributeModifier.Operation.ADD_VALUE));
                degradation.addPermanentModifier(new AttributeModifier(OTHER, 0.25, AttributeModifier.Operation.ADD_VALUE));
            }
        });
        MinecraftServer server = new MinecraftServer();
        server.start();
        // Placing the player fires the join event and the cleanup before the checks below.
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Souei");

        AttributeInstance degradation = player.getAttribute(TensuraAttributes.RESISTANCE_DEGRADATION);
        assertFalse(degradation.hasModifier(ShadowSlashCleanup.DEGRADE));
        assertTrue(degradation.hasModifier(OTHER), "other modifiers stay");
        // When DEGRADE is already gone, removeLeftover reports false and changes nothing.
        assertFalse(ShadowSlashCleanup.removeLeftover(player), "nothing left to remove");
    }
}
