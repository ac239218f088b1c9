/*
 * Loads the tensura and mysticism mods with MysticismTimerCleanup on the bus. It checks two ways
 * that named timers in TimerUtils are kept from lingering. A logout must remove the timer keyed
 * OveruseTimer: plus that player's UUID, and no other player's timer.
 * MysticismTimerCleanup.removeWhenDone wraps a timer's task so the timer's key is removed once the
 * task has run, even when the task throws. A key with no colon gets its task back with no wrapper.
 */
package com.chad.tensurabugfixes.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;

import io.github.Memoires.mysticism.util.TimerUtils;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** mysticism timers that would stay registered: the overuse timer at logout, and timers that have run. */
class MysticismTimerCleanupTest {
    @TempDir static Path dir;

    @BeforeAll
    static void loadTheMod() throws Exception {
        TestHost.start(dir, List.of("tensura", "mysticism"));
        NeoForge.EVENT_BUS.register(MysticismTimerCleanup.class);
    }

    @Test
    void overuseTimerIsCancelledWhenItsPlayerLogsOut() {
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer leaving = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Leaving");
        ServerPlayer staying = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Staying");
        // Neither timer is ticked in this test, so nothing but the logout can remove one.
        TimerUtils.getOrCreateTimer("OveruseTimer:" + leaving.getUUID()).start(1200, () -> {});
        TimerUtils.getOrCreateTimer("OveruseTimer:" + staying.getUUID()).start(1200, () -> {});
        server.getPlayerList().remove(leaving);
        assertFalse(TimerUtils.exists("OveruseTimer:" + leaving.getUUID()));
        assertTrue(TimerUtils.exists("OveruseTimer:" + staying.getUUID()));
    }

    @Test
    void aWrappedTimerRemovesItsKeyOnceItHasRunEvenWhenItThrows() {
        AtomicInteger runs = new AtomicInteger();
        TimerUtils.Timer timer = TimerUtils.getOrCreateTimer("Recursion:caster");
        // A length of 2 means one tick leaves the key in place. The second tick runs the task
        // once, and the wrapper then removes the key.
        timer.start(2, MysticismTimerCleanup.removeWhenDone(timer.getName(), runs::incrementAndGet));
        TimerUtils.tick();
        assertTrue(TimerUtils.exists("Recursion:caster"));
        TimerUtils.tick();
        assertEquals(1, runs.get());
        assertFalse(TimerUtils.exists("Recursion:caster"));

        TimerUtils.getOrCreateTimer("Broken:caster");
        // The wrapper is run directly. The exception must reach the caller, and the key must be
        // gone anyway.
        Runnable failing = MysticismTimerCleanup.removeWhenDone("Broken:caster", () -> { throw new IllegalStateException(); });
        assertThrows(IllegalStateException.class, failing::run);
        assertFalse(TimerUtils.exists("Broken:caster"));

        Runnable plain = () -> {};
        // assertSame checks identity: a key with no colon gets the very same runnable back, with
        // no cleanup added.
        assertSame(plain, MysticismTimerCleanup.removeWhenDone("Shared", plain), "a key without a colon is left alone");
    }
}
