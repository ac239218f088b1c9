// Stand-in for Minecraft's ServerBossEvent, written for this mod's calls: a boss bar and who sees it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();
    private Component name;
    private float progress = 1.0f;
    private boolean visible = true;
    private final BossBarColor color;
    private final BossBarOverlay overlay;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() { return name; }

    public void setName(Component name) { this.name = name; }

    public float getProgress() { return progress; }

    public void setProgress(float progress) { this.progress = progress; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public BossBarColor getColor() { return color; }

    public BossBarOverlay getOverlay() { return overlay; }

    public void addPlayer(ServerPlayer player) {
        // This stub only records the player, whereas Minecraft's ServerBossEvent also sends a
        // visible bar to that player's client.
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) { players.remove(player); }

    public void removeAllPlayers() { players.clear(); }

    public Collection<ServerPlayer> getPlayers() { return List.copyOf(players); }
}
