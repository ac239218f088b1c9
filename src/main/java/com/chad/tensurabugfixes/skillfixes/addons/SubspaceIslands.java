package com.chad.tensurabugfixes.skillfixes.addons;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

/**
 * Layout arithmetic for the per-player subspace islands.
 *
 * <p>Islands sit on a square spiral around the origin, {@link #ISLAND_SPACING} blocks apart, and a
 * band is not handed out while it lies within one spacing of another player's stock slot.
 *
 * <p>An island band is stored as {@code -1 - index} so it cannot collide with the non-negative
 * stock slot numbers.
 */
public final class SubspaceIslands {

    /** Blocks between island centres. */
    private static final double ISLAND_SPACING = 500.0;

    /** Island surface height. */
    private static final double ISLAND_Y = 65.0;

    private SubspaceIslands() {
    }

    /**
     * Band 0 becomes -1, band 5 becomes -6; bandIndex reverses this.
     */
    public static int bandValue(int band) {
        return -1 - band;
    }

    public static int bandIndex(Integer assigned, int gridSide) {
        // Non-negative values are stock slots, not bands; bands outside the current grid also
        // return -1, e.g. value -10 with gridSide 3 (9 bands) gives -1.
        if (assigned == null || assigned >= 0 || gridSide <= 0) return -1;
        long index = -1L - assigned;
        return index < (long) gridSide * gridSide ? (int) index : -1;
    }

    public static int stockCapacity(int stockColumns) {
        // At least one slot, so zero or negative columns still give a capacity of 1.
        return Math.max(1, stockColumns * stockColumns);
    }

    public static boolean isStockSlot(Integer assigned, int stockCapacity) {
        return assigned != null && assigned >= 0 && assigned < stockCapacity;
    }

    /** Centre of spiral band {@code i}, at island height. */
    public static Vec3 bandCenter(int i) {
        int[] g = spiral(i);
        // The 0.5 places the centre in the middle of a block.
        return new Vec3(g[0] * ISLAND_SPACING + 0.5, ISLAND_Y, g[1] * ISLAND_SPACING + 0.5);
    }

    /**
     * The first spiral band not yet assigned to another registry entry, or {@code -1} when every
     * band inside the grid is taken.
     *
     * <p>A band is also skipped when its centre lies within one spacing of another entry's stock
     * slot on either axis.
     */
    public static int allocate(Map<UUID, Integer> registry, UUID self, int gridSide,
                               ServerLevel level, int stockColumns) {
        if (gridSide <= 0) return -1;
        int bandCount = gridSide * gridSide;
        boolean[] used = new boolean[bandCount];
        int capacity = stockCapacity(stockColumns);
        // Only stock slots this close to the origin can come near a band of the grid.
        double edge = (gridSide / 2.0 + 2.0) * ISLAND_SPACING + ISLAND_SPACING;
        List<double[]> stock = new ArrayList<>();
        for (var e : registry.entrySet()) {
            // The caller's own entry is skipped so its current band counts as free and can be
            // handed back.
            if (e.getKey() == null || e.getKey().equals(self) || e.getValue() == null) continue;
            int taken = bandIndex(e.getValue(), gridSide);
            if (taken >= 0) {
                used[taken] = true;
            } else if (isStockSlot(e.getValue(), capacity)) {
                double[] c = stockCenter(level, e.getValue(), stockColumns);
                if (Math.abs(c[0]) <= edge && Math.abs(c[1]) <= edge) stock.add(c);
            }
        }
        outer:
        for (int i = 0; i < bandCount; i++) {
            if (used[i]) continue;
            if (!stock.isEmpty()) {
                Vec3 c = bandCenter(i);
                for (double[] s : stock) {
                    // Both axes must be within one spacing for a conflict; a stock slot far off on
                    // either axis does not block the band.
                    if (Math.abs(c.x - s[0]) < ISLAND_SPACING && Math.abs(c.z - s[1]) < ISLAND_SPACING) continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Horizontal centre {@code {x, z}} of stock {@code slot}: slots fill rows of
     *  {@code stockColumns} across a square centred on the world-border centre. */
    static double[] stockCenter(ServerLevel level, int slot, int stockColumns) {
        // floorMod and floorDiv keep col and row in range for any slot value; e.g. slot 5 with 3
        // columns is col 2, row 1.
        int columns = stockColumns == 0 ? 1 : stockColumns;
        int col = Math.floorMod(slot, columns);
        int row = Math.floorDiv(slot, columns);
        WorldBorder border = level.getWorldBorder();
        // e.g. 4 columns: half is 1000, so the first centre is 750 blocks before the border centre
        // on each axis.
        double half = columns * ISLAND_SPACING / 2.0;
        double x0 = border.getCenterX() - half + ISLAND_SPACING / 2.0;
        double z0 = border.getCenterZ() - half + ISLAND_SPACING / 2.0;
        return new double[]{x0 + col * ISLAND_SPACING + 0.5, z0 + row * ISLAND_SPACING + 0.5};
    }

    /**
     * Square spiral: index {@code i} -> grid cell {@code {x, z}}.
     * Ring {@code k} is the square ring at Chebyshev distance {@code k} from the origin.
     */
    static int[] spiral(int i) {
        if (i <= 0) return new int[]{0, 0};
        // m is 1-based; e.g. i = 1 gives m = 2, k = 1, top = 9, and falls to the x = k edge at {1,
        // 0}.
        long m = i + 1L;
        // Computed in double; the long arithmetic below keeps the square products from overflowing
        // int.
        int k = (int) Math.ceil((Math.sqrt(m) - 1.0) / 2.0); // smallest k: (2k+1)^2 >= m
        long r = 2L * k;
        long top = (r + 1L) * (r + 1L);
        if (m >= top - r) {                       // z = -k edge
            return new int[]{(int) (k - (top - m)), -k};
        }
        long left = top - r;
        if (m >= left - r) {                      // x = -k edge
            return new int[]{-k, (int) (-k + (left - m))};
        }
        long topE = left - r;
        if (m >= topE - r) {                      // z = k edge
            return new int[]{(int) (-k + (topE - m)), k};
        }
        return new int[]{k, (int) (k - (topE - m - r))}; // x = k edge
    }
}
