/*
 * Checks CreativeSafety.protects and protectsFromSpiritual for one player whose game mode, height
 * and config change within a single test. A survival player is not spared. In creative, damage
 * with an attacking entity is blocked and damage with no entity is not. Void damage is blocked
 * down to y -128 but not at -129. Rewriting skillfixes.toml and calling loadConfigs shows two
 * things. With voidOnlyBelowWorld and spiritualDamage set to false, void damage at y 64 and
 * spiritual damage are no longer blocked. With enabled = false, entity damage is not blocked
 * either.
 */
package com.chad.tensurabugfixes.skillfixes.creative;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which hostile sources creative and spectator players are immune to ([creative_safety]). */
class CreativeSafetyTest {
    @TempDir Path dir;

    @Test
    void creativePlayersAreSparedEntitiesAndTheVoidAboveTheFloor() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura"));
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer builder = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Builder");
        ServerPlayer attacker = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Attacker");
        // The attacker is both the direct and the causing entity, so this source has an entity
        // behind it.
        DamageSource hit = new DamageSource(DamageTypes.GENERIC_KILL, attacker, attacker);
        DamageSource voidDamage = new DamageSource(DamageTypes.FELL_OUT_OF_WORLD);
        assertFalse(CreativeSafety.protects(builder, hit), "survival");

        builder.setGameMode(GameType.CREATIVE);
        assertTrue(CreativeSafety.protects(builder, hit));
        assertFalse(CreativeSafety.protects(builder, new DamageSource(DamageTypes.GENERIC_KILL)), "no entity, not the void");
        // Protection holds at -128 and fails at -129, which makes the depth limit inclusive.
        builder.setPos(0, -128, 0);
        assertTrue(CreativeSafety.protects(builder, voidDamage), "64 below the build floor");
        builder.setPos(0, -129, 0);
        assertFalse(CreativeSafety.protects(builder, voidDamage), "fallen deeper");
        assertTrue(CreativeSafety.protectsFromSpiritual(builder, attacker));
        // Spiritual protection needs an attacker; a null attacker gets none.
        assertFalse(CreativeSafety.protectsFromSpiritual(builder, null));

        Files.writeString(dir.resolve("tensura_bugfixes/skillfixes.toml"),
                "[creative_safety]\nvoidOnlyBelowWorld = false\nspiritualDamage = false\n");
        // Reloads the container's configs so the rewritten file takes effect at once.
        host.container.loadConfigs();
        // At y 64 the player is far above the floor, so the void result now depends on the new
        // setting alone.
        builder.setPos(0, 64, 0);
        assertFalse(CreativeSafety.protects(builder, voidDamage));
        assertFalse(CreativeSafety.protectsFromSpiritual(builder, attacker));
        Files.writeString(dir.resolve("tensura_bugfixes/skillfixes.toml"), "[creative_safety]\nenabled = false\n");
        host.container.loadConfigs();
        assertFalse(CreativeSafety.protects(builder, hit));
    }
}
