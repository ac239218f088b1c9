// Stand-in for NeoForge's PlayerTickEvent, written for this mod's calls.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class PlayerTickEvent extends PlayerEvent {
    protected PlayerTickEvent(Player player) {
        super(player);
    }

    /** Posted at the end of every player tick. */
    public static class Post extends PlayerTickEvent {
        public Post(Player player) { super(player); }
    }
}
