// Stand-in for Minecraft's DamageType, written for this mod's calls.
package net.minecraft.world.damagesource;

/**
 * Holds only the message id here, while Minecraft's record also carries scaling, exhaustion and
 * effects.
 */
public record DamageType(String msgId) {
}
