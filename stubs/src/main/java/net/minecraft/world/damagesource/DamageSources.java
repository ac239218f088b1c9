// Stand-in for Minecraft's DamageSources, written for this mod's calls.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL); }
}
