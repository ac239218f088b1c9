// Stand-in for Minecraft's BlockPos, written for this mod's calls.
package net.minecraft.core;

public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    /** This position as an unchangeable one. */
    public BlockPos immutable() { return this; }

    /** A position whose coordinates a loop moves; only its unchangeable copy is used here. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        @Override public BlockPos immutable() { return new BlockPos(getX(), getY(), getZ()); }
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    /**
     * Minecraft hashes (y + z*31)*31 + x, so hash-ordered iteration differs here.
     */
    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override public String toString() { return "BlockPos{" + x + ", " + y + ", " + z + "}"; }
}
