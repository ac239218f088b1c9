package com.chad.tensurabugfixes.skillfixes.addons;

import com.chad.tensurabugfixes.config.skillfixes.IstarothSection;
import com.github.wal_bos.moreskills.handler.Istaroth.IstarothUltimate;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Fix: gravity switched off by Istaroth's Last Second is not always switched back on.
 *
 * <ul>
 *   <li><b>Marked tracker</b> — {@link #mark} stores the owner in the entity's persistent data and
 *       remembers the entity per owner, so {@link #releaseAll} can restore gravity when the owner logs
 *       out, and {@link #onJoin} restores it when a marked entity joins a level while its owner is not
 *       in an active Last Second.</li>
 *   <li><b>Unmarked players</b> — {@link #unstickOnLogin} restores gravity for a survival player who logs
 *       in weightless, without flight and without a mark.</li>
 * </ul>
 */
public final class IstarothGravity {
    public static final String TAG = "trb_istaroth_nogravity";

    private record Ref(ResourceKey<Level> dim, UUID id) {}
    /**
     * Owner to the entities they marked, stored as dimension plus UUID, so entities can be looked
     * up after moving or reloading; it lives in memory only and is emptied on logout or server
     * stop.
     */
    private static final Map<UUID, Set<Ref>> BY_OWNER = new ConcurrentHashMap<>();

    private IstarothGravity() {}

    public static void mark(Entity entity, UUID owner) {
        // An entity keeps its first owner; a second mark is ignored and is not added to the index.
        if (owner == null || entity.getPersistentData().hasUUID(TAG)) return;
        entity.getPersistentData().putUUID(TAG, owner);
        BY_OWNER.computeIfAbsent(owner, u -> ConcurrentHashMap.newKeySet())
                .add(new Ref(entity.level().dimension(), entity.getUUID()));
    }

    /** {@code true} when the entity carries the gravity mark. */
    public static boolean isMarked(Entity entity) {
        return entity.getPersistentData().hasUUID(TAG);
    }

    public static void unmark(Entity entity) {
        entity.getPersistentData().remove(TAG);
    }

    /** Restores a marked entity's gravity and clears the mark. */
    public static void restore(Entity entity) {
        if (!isMarked(entity)) return;
        unmark(entity);
        entity.setNoGravity(false);
        entity.hurtMarked = true;
    }

    /** Restores every loaded entity still marked by {@code owner} and forgets the owner's entries. */
    public static void releaseAll(MinecraftServer server, UUID owner) {
        Set<Ref> refs = owner == null ? null : BY_OWNER.remove(owner);
        if (refs == null || server == null) return;
        for (Ref ref : refs) {
            ServerLevel level = server.getLevel(ref.dim());
            Entity entity = level == null ? null : level.getEntity(ref.id());
            // Skips entities that are unloaded, re-marked by someone else or already cleared;
            // unloaded ones keep their tag and are restored later by onJoin.
            if (entity != null && owner.equals(ownerOf(entity))) restore(entity);
        }
    }

    /** Restores gravity of a marked entity joining a level, unless its owner is online and still in an
     *  active Last Second. */
    public static void onJoin(Entity entity) {
        UUID owner = ownerOf(entity);
        if (owner == null) return;
        MinecraftServer server = entity.getServer();
        ServerPlayer caster = server == null ? null : server.getPlayerList().getPlayer(owner);
        // While the caster's Last Second is still running, the mark and the weightlessness are
        // kept.
        if (caster != null && IstarothUltimate.isLastSecondActive(caster)) return;
        restore(entity);
    }

    public static void clear() {
        BY_OWNER.clear();
    }

    /** True for a player who is neither creative nor spectator and carries no mark, when the
     *  unstick-players option is on. */
    public static boolean shouldUnstickPlayer(Entity entity) {
        return entity instanceof Player p && !p.isCreative()
                && !p.isSpectator()
                && !isMarked(p) && IstarothSection.unstickPlayers();
    }

    /**
     * Restores gravity for a player who logs in weightless, cannot fly and passes
     * {@link #shouldUnstickPlayer}.
     *
     * @return true when gravity was just restored
     */
    public static boolean unstickOnLogin(ServerPlayer player) {
        // Players who may fly are left alone, so creative-style flight set by other mods is not
        // touched.
        if (!player.isNoGravity() || player.getAbilities().mayfly
                || !shouldUnstickPlayer(player)) return false;
        player.setNoGravity(false);
        player.hurtMarked = true;
        return true;
    }

    /** The owner an entity is marked by, or null. */
    private static UUID ownerOf(Entity entity) {
        return entity.getPersistentData().hasUUID(TAG) ? entity.getPersistentData().getUUID(TAG) : null;
    }
}
