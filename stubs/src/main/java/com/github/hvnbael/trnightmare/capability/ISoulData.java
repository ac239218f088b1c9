// Stand-in for trnightmare's ISoulData, written for this mod's calls: a player's soul and its trait.
package com.github.hvnbael.trnightmare.capability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;

public interface ISoulData {
    /** The soul's trait, or null when it has none. */
    SoulTrait getSoulTrait();

    void setSoulTrait(SoulTrait trait);

    /** The player's soul data, made on first use. */
    static ISoulData get(ServerPlayer player) {
        synchronized (Soul.BY_PLAYER) {
            return Soul.BY_PLAYER.computeIfAbsent(player, p -> new Soul());
        }
    }

    /** The data behind {@link #get}. */
    final class Soul implements ISoulData {
        private static final Map<ServerPlayer, ISoulData> BY_PLAYER = new WeakHashMap<>();
        private SoulTrait trait;

        @Override public SoulTrait getSoulTrait() { return trait; }

        @Override public void setSoulTrait(SoulTrait trait) { this.trait = trait; }
    }
}
