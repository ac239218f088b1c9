// Stand-in for Minecraft's WorldBorder, written for this mod's calls: the border's centre.
package net.minecraft.world.level.border;

public class WorldBorder {
    private double centerX;
    private double centerZ;

    public double getCenterX() { return centerX; }

    public double getCenterZ() { return centerZ; }

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }
}
