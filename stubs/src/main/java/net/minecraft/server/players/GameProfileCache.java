// Stand-in for Minecraft's GameProfileCache, written for this mod's calls: every player the server has seen.
package net.minecraft.server.players;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    private final Map<UUID, String> names = new ConcurrentHashMap<>();

    public void add(UUID id, String name) { names.put(id, name); }

    /** The player's name, when the server has ever seen the player. */
    public Optional<String> get(UUID id) { return Optional.ofNullable(names.get(id)); }
}
