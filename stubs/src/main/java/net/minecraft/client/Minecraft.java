// Stand-in for Minecraft's client Minecraft, written for this mod's calls: the client's level, player, options
// and sound manager, set by the host. No rendering and no sound.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    private final SoundManager soundManager = new SoundManager();

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }
}
