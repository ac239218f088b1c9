package com.chad.tensurabugfixes.skillfixes.possession;

import com.chad.tensurabugfixes.config.skillfixes.PossessionSection;
import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.tensura.entity.human.CloneEntity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Event wiring for {@link PossessionFix}: the handlers live here, the decision logic in
 * {@link PossessionFix}.
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class PossessionEvents {

    private PossessionEvents() {
    }

    /**
     * An entity found by {@link #onJoin}, handled on the next server tick. {@code duplicate} marks a copy
     * of a host a player currently holds; otherwise it is a legacy shell.
     */
    private record Pending(ResourceKey<Level> level, UUID id, boolean duplicate) {
    }

    /** Removals queued by {@link #onJoin}, carried out on the server tick rather than while the entity joins. */
    private static final Deque<Pending> PENDING = new ArrayDeque<>();

    /**
     * On respawn after death: ends any migration in progress and clears the stored possession state,
     * logging when the player died inside a host.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!ModFixes.enabled("tensura")) return;
        // Only a respawn after death clears the state; a clone from returning through the End
        // portal keeps the player's possession.
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The migration ends before the state is read and cleared, so no migration step runs
        // against a player with no stored host.
        PossessionFix.endMigration(player);
        CompoundTag state = PossessionFix.readState(player);
        if (state == null) {
            return;
        }
        // A host that died with the player is only logged; the state is cleared whether or not a
        // host was held.
        if (state.contains("host")) {
            PossessionFix.LOG.info(
                    "Possession: {} died inside {} {}; it died with them (as before)",
                    player.getScoreboardName(), state.getString("hostType"),
                    state.hasUUID("hostId") ? state.getUUID("hostId") : "?");
        }
        PossessionFix.clearState(player);
    }

    /** Indexes the host the logging-in player holds, if any, by the host's id. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!ModFixes.enabled("tensura")) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            var state = PossessionFix.readState(player);
            if (state != null && state.hasUUID("hostId")) {
                PossessionFix.STORED_BY_ONLINE.put(state.getUUID("hostId"), player.getUUID());
            }
        }
    }

    /** Drops the player's host from the index when they log out. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!ModFixes.enabled("tensura")) return;
        // The logout check uses readState, whose result is read the same way as at login, so the
        // id removed matches the one indexed.
        CompoundTag state = PossessionFix.readState(event.getEntity());
        if (state != null && state.hasUUID("hostId")) {
            PossessionFix.STORED_BY_ONLINE.remove(state.getUUID("hostId"));
        }
    }

    /** Every 10 ticks: checks migration and runs the per-player possession tick. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!ModFixes.enabled("tensura")) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Works every 10 ticks, half a second at 20 ticks per second, instead of every tick.
        if (player.tickCount % 10 != 0) return;
        PossessionFix.checkMigration(player);
        PossessionFix.tickPlayer(player);
    }

    /**
     * When a clone dies, clears its online owner's original-body record if that record names this clone.
     * Runs at {@link EventPriority#LOWEST}.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!ModFixes.enabled("tensura")) return;
        Entity body = event.getEntity();
        if (!(body instanceof CloneEntity) || body.level().isClientSide()
                || !PossessionSection.originalBodyBookkeeping()) return;
        UUID ownerId = PossessionFix.ownerOf(body);
        MinecraftServer server = body.getServer();
        if (ownerId == null || server == null) return;
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
        // clearOriginalBodyTags is given this clone's id so it only clears a record that names
        // this body; an owner offline at the time keeps theirs.
        if (owner != null && PossessionFix.clearOriginalBodyTags(owner, body.getUUID())) {
            PossessionFix.LOG.info("Possession: {}'s original body {} died; the record is cleared, "
                    + "their next body is permanent again", owner.getScoreboardName(), body.getUUID());
        }
    }

    /**
     * Queues for removal a joining entity whose id is a host currently held by an online player (a copy
     * saved before the possession), and legacy clone shells loaded from disk.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!ModFixes.enabled("tensura")) return;
        Level level = event.getLevel();
        // RESTORING marks this thread's own restore of a held host, so an entity it re-adds is not
        // taken for a stale copy and queued.
        if (level.isClientSide() || Boolean.TRUE.equals(PossessionFix.RESTORING.get())) return;
        Entity joined = event.getEntity();
        // The isEmpty check skips the map lookup on the common path where nobody is possessing
        // anything, since every entity join passes through here.
        if (!PossessionFix.STORED_BY_ONLINE.isEmpty()
                && PossessionFix.STORED_BY_ONLINE.containsKey(joined.getUUID())) {
            PossessionFix.LOG.warn("Possession: {} {} joined {} while a player holds it "
                    + "(a copy saved before the possession); removing the copy",
                    joined.getType(), joined.getUUID(), level.dimension().location());
            // Removal is deferred to the server tick, as discarding an entity while it is joining
            // a level would happen mid-join; the queue is locked because the join event may be
            // posted from another thread.
            synchronized (PENDING) {
                PENDING.add(new Pending(level.dimension(), joined.getUUID(), true));
            }
            return;
        }
        // Only entities loaded from disk count as legacy shells; a clone spawned fresh this
        // session is never queued here.
        if (!event.loadedFromDisk() || !(joined instanceof CloneEntity shell)
                || !PossessionSection.cleanupLegacyShells()) {
            return;
        }
        if (!PossessionFix.isLegacyShell(shell)) {
            return;
        }
        synchronized (PENDING) {
            PENDING.add(new Pending(level.dimension(), shell.getUUID(), false));
        }
    }

    /**
     * Carries out the pending removals, looking each entity up again by dimension and id.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!ModFixes.enabled("tensura")) return;
        // Drains the whole queue each tick; an entry queued during the drain is still handled in
        // the same loop.
        while (true) {
            Pending pending;
            synchronized (PENDING) {
                pending = PENDING.poll();
            }
            if (pending == null) return;
            ServerLevel level = event.getServer().getLevel(pending.level());
            // Only the dimension and id were kept, so the entity is fetched again; it may have
            // unloaded or been removed since it joined, and then it is skipped.
            Entity entity = level == null ? null : level.getEntity(pending.id());
            if (entity == null || entity.isRemoved()) {
                continue;
            }
            if (pending.duplicate()) {
                // Re-checked now: the host may have been released since it was queued.
                if (PossessionFix.STORED_BY_ONLINE.containsKey(pending.id())) {
                    entity.discard();
                }
                continue;
            }
            // The shell checks run again because the clone may have died or changed state between
            // joining and this tick.
            if (!(entity instanceof CloneEntity shell) || !shell.isAlive()
                    || !PossessionFix.isLegacyShell(shell)) {
                continue; // no longer a live legacy shell
            }
            PossessionFix.LOG.info("Possession: removed an old possession shell {} ({} ticks limit) "
                    + "at {} {} {} in {}; its gear dropped", shell.getUUID(), PossessionFix.lifeOf(shell),
                    Math.round(shell.getX()), Math.round(shell.getY()), Math.round(shell.getZ()),
                    pending.level().location());
            PossessionFix.removeShell(shell);
        }
    }

    /** Clears the in-memory host index and the pending queue when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        if (!ModFixes.enabled("tensura")) return;
        // The index and queue are static, so without clearing they would carry entries into the
        // next server started in the same process.
        PossessionFix.STORED_BY_ONLINE.clear();
        synchronized (PENDING) {
            PENDING.clear();
        }
    }
}
