/*
 * Registers `AddonFixEvents` on the event bus against a server with the Asmoday prison level and
 * follows several players through it. A player with a live prison stays put. Once the realm
 * manager no longer marks the player as prisoned, the next login sends the player to the return
 * point recorded before the seal, drops the stored tag and sends a released message. A player with
 * no return point goes to the respawn position on the once-a-second check and loses the spatial
 * blockade effect, while a creative player is left in the prison.
 */
package com.chad.tensurabugfixes.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.github.wal_bos.moreskills.handler.asmoday.AsmodayPrisonRealmManager;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Players left in the Asmoday prison realm without a live prison, through AddonFixEvents on the bus. */
class AsmodayPrisonReleaseTest {
    @TempDir Path dir;

    @Test
    void strandedPlayersAreReleasedOnLoginAndOnTheSecondlyCheck() throws Exception {
        TestHost.start(dir, List.of("tensura", "tensuramoreskills"));
        NeoForge.EVENT_BUS.register(AddonFixEvents.class);
        MinecraftServer server = new MinecraftServer();
        server.start();
        // The level is created under `AsmodayPrisonRelease.PRISON`, the key the release logic
        // checks against.
        ServerLevel prison = server.createLevel(AsmodayPrisonRelease.PRISON, DimensionType.OVERWORLD);

        // The seal: the mod's hook records the return point before the prison's teleport.
        ServerPlayer sealed = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Hinata");
        sealed.teleportTo(server.overworld(), 10, 70, -4, 0, 0);
        // Must run before the teleport, because it records the current position, here 10, 70, −4
        // in the overworld.
        AsmodayPrisonRelease.rememberReturnPoint(sealed);
        sealed.teleportTo(prison, 0, 100, 0, 0, 0);
        AsmodayPrisonRealmManager.setPrisoned(sealed.getUUID(), true);
        // Twenty ticks span a once-a-second check, and the prisoned flag keeps the player where he
        // is.
        for (int i = 0; i < 20; i++) server.tickServer();
        assertSame(prison, sealed.level(), "a live prison keeps its prisoner");

        // A restart forgets the prison; the next login sends the player back where he was sealed.
        server.getPlayerList().remove(sealed);
        AsmodayPrisonRealmManager.setPrisoned(sealed.getUUID(), false);
        // The login handling has already moved the player by the time `placeNewPlayer` returns, so
        // the position is checked with no ticks in between.
        ServerPlayer back = server.getPlayerList().placeNewPlayer(sealed.getUUID(), "Hinata");
        assertEquals(Level.OVERWORLD, back.level().dimension());
        assertEquals(List.of(10.0, 70.0, -4.0), List.of(back.getX(), back.getY(), back.getZ()));
        // The stored return point is removed once used.
        assertFalse(back.getPersistentData().contains(AsmodayPrisonRelease.TAG));
        assertEquals("tensura_bugfixes.skillfixes.asmoday.released",
                ((TranslatableContents) back.receivedMessages().getLast().getContents()).getKey());

        // Without a return point the bed is used, on the once-a-second check; the prison's effects go.
        ServerPlayer noPoint = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Hiyori");
        ServerPlayer creative = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Luminous");
        creative.setGameMode(GameType.CREATIVE);
        // The respawn block 5, 64, 5 is expected to give the position 5.5, 64.1, 5.5.
        noPoint.setRespawnPosition(Level.OVERWORLD, new BlockPos(5, 64, 5));
        noPoint.teleportTo(prison, 0, 100, 0, 0, 0);
        creative.teleportTo(prison, 0, 100, 0, 0, 0);
        // The effect lasts 6000 ticks, far longer than the 20 ticks run here, so only the release
        // can be what removes it.
        noPoint.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.SPATIAL_BLOCKADE), 6000, 0));
        for (int i = 0; i < 20; i++) server.tickServer();
        assertEquals(List.of(5.5, 64.1, 5.5), List.of(noPoint.getX(), noPoint.getY(), noPoint.getZ()));
        assertSame(server.overworld(), noPoint.level());
        assertFalse(noPoint.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.SPATIAL_BLOCKADE)));
        // Creative mode exempts a player from the release even though he has neither a live prison
        // nor a return point.
        assertTrue(creative.level() == prison, "creative players are left where they are");
    }
}
