// Stand-in for Minecraft's SoundInstance, written for this mod's calls: one sound the client plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    boolean canPlaySound();

    float getVolume();
}
