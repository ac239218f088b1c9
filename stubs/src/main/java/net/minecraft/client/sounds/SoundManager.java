// Stand-in for Minecraft's SoundManager, written for this mod's calls: the sounds playing now (no audio).
package net.minecraft.client.sounds;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final Set<SoundInstance> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Minecraft skips sounds failing canPlaySound; this keeps them.
     */
    public void play(SoundInstance sound) { playing.add(sound); }

    public void stop(SoundInstance sound) { playing.remove(sound); }
}
