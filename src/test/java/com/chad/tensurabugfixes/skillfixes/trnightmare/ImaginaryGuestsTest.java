/*
 * Checks that ImaginaryGuests returns a guest from an owner's Imaginary Space to where he stood
 * before entering, both after he logs out inside and the space is unloaded, and after the owner
 * dies. The mod is loaded once for the class with trnightmare listed, so its listeners are
 * registered. Each test gets a fresh server with an owner and a guest whose position in the
 * overworld, (10, 70, -4), is remembered before he is moved into the space at (0, 100, 0).
 */
package com.chad.tensurabugfixes.skillfixes.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.chad.tensurabugfixes.TestHost;
import com.github.hvnbael.trnightmare.world.NightmareDimensions;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Guests of an Imaginary Space, through the listeners the mod registers when trnightmare is loaded. */
class ImaginaryGuestsTest {
    @TempDir static Path dir;
    MinecraftServer server;
    ServerPlayer owner;
    ServerPlayer guest;
    ServerLevel space;

    @BeforeAll
    static void loadTheMod() throws Exception {
        TestHost.start(dir, List.of("tensura", "trnightmare"));
    }

    @BeforeEach
    void guestInsideTheSpace() {
        server = new MinecraftServer();
        server.start();
        owner = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Azathoth");
        guest = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Guest");
        guest.teleportTo(server.overworld(), 10, 70, -4, 0, 0);
        // Called while the guest still stands at the origin, because the tests expect him back at
        // exactly that spot.
        ImaginaryGuests.remember(guest, owner);
        // The space's level key is built from the owner's UUID.
        space = server.createLevel(NightmareDimensions.imaginarySpace(owner.getUUID()), DimensionType.OVERWORLD);
        guest.teleportTo(space, 0, 100, 0, 0, 0);
    }

    @Test
    void guestWhoLoggedOutInsideIsReturnedOnLogin() {
        // Both players leave and the space's level is removed, so the guest logs back in with no
        // space to be in.
        server.getPlayerList().remove(guest);
        server.getPlayerList().remove(owner);
        server.removeLevel(space.dimension());
        ServerPlayer back = server.getPlayerList().placeNewPlayer(guest.getUUID(), "Guest");
        assertEquals(Level.OVERWORLD, back.level().dimension());
        assertEquals(List.of(10.0, 70.0, -4.0), List.of(back.getX(), back.getY(), back.getZ()));
        // The persistent tag is cleared once he is returned.
        assertFalse(back.getPersistentData().contains(ImaginaryGuests.TAG));
    }

    @Test
    void ownerDeathReturnsGuestsAndRespawnDropsTheTag() {
        // GENERIC_KILL for 100 kills the owner, and the guest is back in the overworld at once,
        // before any respawn.
        owner.hurt(new DamageSource(DamageTypes.GENERIC_KILL), 100.0f);
        assertEquals(Level.OVERWORLD, guest.level().dimension());
        assertEquals(10.0, guest.getX());

        // Marked again, to check that respawning drops the tag.
        ImaginaryGuests.remember(guest, owner);
        ServerPlayer respawned = server.getPlayerList().respawn(guest, true);
        assertFalse(respawned.getPersistentData().contains(ImaginaryGuests.TAG));
    }
}
