/*
 * Covers two server defaults. The `TRULY_UNIQUE` game rule is set on the first tick of a fresh
 * world but left alone in a world that already has game time. The Lootr online clock saves elapsed
 * running time as `elapsedMillis` when the server stops. The second test drives `LootrCycleClock`
 * with a settable nanosecond source, so every reading and refresh position is exact.
 */
package com.chad.tensurabugfixes.serverdefaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;

import io.github.manasmods.tensura.world.TensuraGameRules;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerDefaultsTest {
    @TempDir Path dir;

    @Test
    void trulyUniqueIsSetOnANewWorldOnlyAndTheLootrClockRunsWithTheServer() throws Exception {
        TestHost.start(dir, List.of("tensura", "lootr"), "server_defaults.toml",
                "[lootr]\nonlineTimeRefresh = true\n[new_worlds]\napplyTrulyUniqueDefault = true\ntrulyUnique = true\n");
        MinecraftServer old = new MinecraftServer();
        // Game time 5000 makes this an existing world, and the test expects its rule to stay false
        // after a tick.
        old.overworld().setGameTime(5000);
        old.start();
        old.tickServer();
        assertFalse(old.getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE), "an old world keeps its rule");
        old.stop();

        MinecraftServer fresh = new MinecraftServer();
        fresh.start();
        assertFalse(fresh.getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE));
        // Five 3 ms sleeps let at least 15 ms of wall time pass while the server runs, which is
        // enough for the saved total to reach 10.
        for (int i = 0; i < 5; i++) {
            fresh.tickServer();
            Thread.sleep(3);
        }
        assertTrue(fresh.getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE), "set on the first tick");
        fresh.stop();
        long saved = fresh.overworld().getDataStorage().savedTag(LootrUptimeData.NAME).getLong("elapsedMillis");
        assertTrue(saved >= 10, "online time saved: " + saved);
    }

    @Test
    void cycleClockCountsOnlyObservedTimeAndPlacesRefreshesOnItsCycle() {
        AtomicLong nanos = new AtomicLong(50_000_000_000L);
        UUID chest = UUID.randomUUID();
        // The clock starts from 900 ms of saved time with no chests recorded. The current
        // nanosecond reading is only its starting point and adds nothing yet.
        LootrCycleClock clock = new LootrCycleClock(900, Map.of(), nanos::get);
        // Time before the clock existed (the server was offline) does not count.
        assertEquals(900, clock.elapsedMillis());
        assertEquals(-1, clock.remainingTicks(chest, 20), "unrecorded, first cycle");
        // After 350 ms more, elapsed time is 900 + 350 = 1250. That is past the first 1000 ms
        // cycle of a 20-tick refresh, so an unrecorded chest is now due.
        nanos.addAndGet(350_000_000L);
        clock.sample();
        assertEquals(1250, clock.elapsedMillis());
        assertEquals(0, clock.remainingTicks(chest, 20), "unrecorded after the first cycle: due");
        // Marking stores the start of the current cycle, 1000, not the current 1250. Remaining
        // time is then 1000 + 1000 − 1250 = 750 ms, or 15 ticks at 50 ms each.
        clock.markCurrentCycle(chest, 20);
        assertEquals(Map.of(chest, 1000L), clock.refreshedAt());
        assertEquals(15, clock.remainingTicks(chest, 20), "750 ms left of the 1 s cycle");
        nanos.addAndGet(-5_000_000L);
        clock.sample();
        assertEquals(1250, clock.elapsedMillis(), "a backward reading adds nothing");
        // A recorded refresh at 20 ms is later than the 10 ms of saved elapsed time, and
        // construction rejects it.
        assertThrows(IllegalArgumentException.class, () -> new LootrCycleClock(10, Map.of(chest, 20L), nanos::get));
    }
}
