// Stand-in for Minecraft's player Abilities, written for this mod's calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean mayfly;
    public boolean instabuild;
}
