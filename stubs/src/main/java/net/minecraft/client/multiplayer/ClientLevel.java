// Stand-in for Minecraft's ClientLevel, written for this mod's calls: the client's copy of a dimension.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private final GameRules gameRules = new GameRules();

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, true);
    }

    @Override public GameRules getGameRules() { return gameRules; }

    @Override public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    /** The server has sent an entity to the client. */
    @Override public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        return entities.add(entity);
    }
}
