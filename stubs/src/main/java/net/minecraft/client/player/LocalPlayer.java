// Stand-in for Minecraft's LocalPlayer, written for this mod's calls: the player on this client.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
    }
}
