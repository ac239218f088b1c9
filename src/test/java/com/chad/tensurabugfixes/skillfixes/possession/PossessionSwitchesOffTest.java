/*
 * Starts the tensura host with restoreHost, noShellForBorrowedBody, originalBodyBookkeeping and
 * cleanupLegacyShells all set to false. It registers PossessionEvents and walks one player through
 * possession with the WovenPossession helpers. Each assertion is the reverse of what
 * PossessionTest expects with the switches on. The host wolf is killed rather than stored, the
 * OriginalBody record stays after the player returns to the shell, and a shell loaded from old
 * chunk data is still there after a tick.
 */
package com.chad.tensurabugfixes.skillfixes.possession;

import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.WOLF;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.all;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.possess;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.shell;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.turnSpiritual;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.Creature;
import com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.Shell;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With every possession switch off, Tensura's own behaviour runs. */
class PossessionSwitchesOffTest {
    @TempDir Path dir;

    @Test
    void stockPathRunsWithEachSwitchOff() throws Exception {
        TestHost.start(dir, List.of("tensura"), "skillfixes.toml", """
                [possession]
                restoreHost = false
                noShellForBorrowedBody = false
                originalBodyBookkeeping = false
                cleanupLegacyShells = false
                """);
        NeoForge.EVENT_BUS.register(PossessionEvents.class);
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Shion");

        Creature wolf = WOLF.create(server.overworld());
        server.overworld().addFreshEntity(wolf);
        possess(player, wolf);
        // KILLED rather than DISCARDED shows the host was not stored, because restoreHost is off.
        assertEquals(Entity.RemovalReason.KILLED, wolf.getRemovalReason());
        turnSpiritual(player);
        // Turning spiritual leaves a shell, and possessing it returns the player to their own
        // body.
        Shell shell = all(player, Shell.class).getFirst();
        possess(player, shell);
        assertTrue(player.getPersistentData().contains("OriginalBody"), "kept on return");

        // A shell with a nonzero life and no markNewShell call is the case the legacy cleanup
        // switch governs. With the switch off it must survive the tick.
        Shell legacy = shell(player, 4000);
        server.overworld().addLegacyChunkEntities(Stream.of(legacy));
        server.tickServer();
        assertFalse(legacy.isRemoved());
    }
}
