// Stand-in for Minecraft's TickableSoundInstance, written for this mod's calls: a sound that can stop itself.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();
}
