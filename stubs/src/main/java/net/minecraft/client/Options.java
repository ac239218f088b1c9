// Stand-in for Minecraft's client Options, written for this mod's calls: the volume slider of each sound category.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    /** The slider's value, 1.0 (full) until the player moves it. */
    public float getSoundSourceVolume(SoundSource source) { return volumes.getOrDefault(source, 1.0f); }

    public void setSoundSourceVolume(SoundSource source, float volume) { volumes.put(source, volume); }
}
