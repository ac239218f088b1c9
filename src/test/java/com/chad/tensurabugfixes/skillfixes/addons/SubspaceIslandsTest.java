/*
 * Checks the layout arithmetic of SubspaceIslands and the bounded map PerUuidState, with no mod
 * host started. Band values and stock slot numbers share one integer space. bandValue encodes a
 * band, bandIndex decodes it for a given grid side or returns -1, and plain small numbers are
 * stock slots. allocate gives a player a band, skipping bands held by other players and bands
 * another player's stock slot sits on. In the cases shown it returns the first free band. The
 * world border's position decides whether stock and bands overlap at all.
 */
package com.chad.tensurabugfixes.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The subspace island layout and the per-player state of the add-on mixins. */
class SubspaceIslandsTest {
    @Test
    void bandsAndStockSlotsKeepApartAndTheSpiralFillsTheSquare() {
        // A round trip: band 5 lies inside a 3x3 grid, whose nine bands are numbered 0 to 8.
        assertEquals(5, SubspaceIslands.bandIndex(SubspaceIslands.bandValue(5), 3));
        assertEquals(-1, SubspaceIslands.bandIndex(SubspaceIslands.bandValue(9), 3), "outside a 3x3 grid");
        assertEquals(-1, SubspaceIslands.bandIndex(4, 3), "a stock slot");
        assertEquals(-1, SubspaceIslands.bandIndex(null, 3));
        // With zero stock columns there is still room for one slot, slot 0.
        assertEquals(1, SubspaceIslands.stockCapacity(0));
        // For slot 8 to count, stockCapacity(3) must be at least 9. Slot 9 against a capacity of
        // 9, and slot -1, both fall outside.
        assertTrue(SubspaceIslands.isStockSlot(8, SubspaceIslands.stockCapacity(3)));
        assertFalse(SubspaceIslands.isStockSlot(9, 9));
        assertFalse(SubspaceIslands.isStockSlot(-1, 9));

        Set<Vec3> cells = new HashSet<>();
        // Bands 0 to 24 must cover a 5x5 square, each cell once. Band 1 sits at x 500.5, so cells
        // are 500 apart and the outer ring lies 1000 from the middle at 0.5.
        for (int i = 0; i < 25; i++) {
            Vec3 c = SubspaceIslands.bandCenter(i);
            assertTrue(Math.abs(c.x - 0.5) <= 1000 && Math.abs(c.z - 0.5) <= 1000, "band " + i + " inside 5x5");
            cells.add(c);
        }
        assertEquals(25, cells.size(), "every cell once");
        assertEquals(new Vec3(500.5, 65.0, 0.5), SubspaceIslands.bandCenter(1));
    }

    @Test
    void allocationSkipsTakenBandsAndBandsOnAnotherPlayersStock() {
        ServerLevel level = new MinecraftServer().overworld();
        UUID self = UUID.randomUUID();
        Map<UUID, Integer> registry = new HashMap<>();
        registry.put(UUID.randomUUID(), SubspaceIslands.bandValue(0));
        registry.put(UUID.randomUUID(), SubspaceIslands.bandValue(1));
        // Other players hold bands 0 and 1, so a 3x3 grid with 2 stock columns hands out band 2.
        assertEquals(2, SubspaceIslands.allocate(registry, self, 3, level, 2));
        assertEquals(0, SubspaceIslands.allocate(Map.of(self, SubspaceIslands.bandValue(0)), self, 3, level, 2),
                "the caller's own band is free to hand back");
        // A grid of side 1 has only band 0, which another player holds, so -1 means no band is
        // free.
        assertEquals(-1, SubspaceIslands.allocate(Map.of(UUID.randomUUID(), SubspaceIslands.bandValue(0)), self, 1, level, 1));

        // The raw value 0 here is stock slot 0, not an encoded band.
        Map<UUID, Integer> stock = Map.of(UUID.randomUUID(), 0);
        assertEquals(1, SubspaceIslands.allocate(stock, self, 3, level, 1), "stock slot 0 sits on band 0");
        assertEquals(1, SubspaceIslands.allocate(stock, self, 3, level, 0), "no stock columns still hold slot 0");
        // With the border centre moved far from the origin, the stock no longer covers band 0, so
        // band 0 is free again.
        level.getWorldBorder().setCenter(5000, 5000);
        assertEquals(0, SubspaceIslands.allocate(stock, self, 3, level, 1), "far away with the border");
    }

    @Test
    void perPlayerStateDropsTheDyingAndClearsAtTheCapForNewcomersOnly() {
        // put takes a key, a value and whether that caster is dying. A null key is ignored, as the
        // size check shows.
        PerUuidState state = new PerUuidState();
        UUID first = UUID.randomUUID();
        Object[] value = {1};
        state.put(first, value, false);
        assertSame(value, state.get(first));
        state.put(first, new Object[]{2}, true);
        assertNull(state.get(first), "a dying caster's state is dropped");
        state.put(null, value, false);
        assertEquals(0, state.size());

        // Fills the map to its cap of 4096 entries, with first among them.
        for (int i = 0; i < 4096; i++) state.put(i == 0 ? first : UUID.randomUUID(), value, false);
        state.put(first, new Object[]{3}, false);
        assertEquals(4096, state.size(), "overwriting never clears");
        // A new key at the cap empties the map before adding. That leaves 1 entry and loses first.
        state.put(UUID.randomUUID(), value, false);
        assertEquals(1, state.size());
        assertNull(state.get(first));
    }
}
