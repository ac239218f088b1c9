// Stand-in for Minecraft's Player, written for this mod's calls: game mode, abilities and the messages shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final List<Component> received = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, UUID id, String name) {
        super(EntityType.PLAYER, level);
        setUUID(id);
        this.name = name;
    }

    public String getScoreboardName() { return name; }

    @Override public Component getName() { return Component.literal(name); }

    public Abilities getAbilities() { return abilities; }

    public GameType gameMode() { return gameMode; }

    /** Sets the game mode and the abilities that come with it. */
    public void setGameMode(GameType mode) {
        gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.mayfly = abilities.invulnerable;
    }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    @Override public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    /** A player is never saved as an entity on its own: the player list keeps its data. */
    @Override public boolean save(CompoundTag tag) { return false; }

    /** Ticks the player, then posts PlayerTickEvent.Post. */
    @Override public void tick() {
        super.tick();
        // No PlayerTickEvent.Pre is posted here, unlike NeoForge, which posts it before the tick.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Shows a message in chat, or above the hotbar when {@code actionBar} is set. */
    public void displayClientMessage(Component message, boolean actionBar) { received.add(message); }

    /**
     * Goes into the same list as displayClientMessage, whose actionBar flag is ignored here.
     */
    public void sendSystemMessage(Component message) { received.add(message); }

    /** Everything shown to this player, in order. */
    public List<Component> receivedMessages() { return List.copyOf(received); }
}
