// Stand-in for trnightmare's ImaginarySpaceDimensionService, written for this mod's calls: where arrivals
// in an Imaginary Space are placed.
package com.github.hvnbael.trnightmare.world;

public final class ImaginarySpaceDimensionService {
    private static double spawnX, spawnY, spawnZ;

    private ImaginarySpaceDimensionService() {}

    public static double spawnX() { return spawnX; }

    public static double spawnY() { return spawnY; }

    public static double spawnZ() { return spawnZ; }

    /** Sets the arrival point, as the service does when it builds the dimension. */
    public static void setSpawn(double x, double y, double z) {
        spawnX = x;
        spawnY = y;
        spawnZ = z;
    }
}
