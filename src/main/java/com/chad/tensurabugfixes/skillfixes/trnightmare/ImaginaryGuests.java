package com.chad.tensurabugfixes.skillfixes.trnightmare;

import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.github.hvnbael.trnightmare.main.ultimates.azathoth.ImaginarySpaceSessionHelper;
import com.github.hvnbael.trnightmare.world.NightmareDimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imaginary-space guest return. Remembers each guest's entry point and sends the guests back when their
 * owner logs out or dies, with a login fallback for guest players that were inside when they logged out.
 */
public final class ImaginaryGuests {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");
    public static final String TAG = "trb_imaginary_guest";

    /**
     * Set on a guest player's tag when it logs out while inside its owner's imaginary space; read and
     * cleared by {@link #onLoggedIn}.
     */
    private static final String LOGGED_OUT_INSIDE = "in";

    private static final double BOX_HALF_WIDTH = 6.5;
    /** Lowest Y of the overworld placement box. */
    private static final double BOX_MIN_Y = 255.0;

    private ImaginaryGuests() {}

    /** Remember {@code guest} as {@code owner}'s guest at its current (entry) position. */
    public static void remember(final LivingEntity guest, final ServerPlayer owner) {
        // The entry point is overwritten on each call, so only the most recent entry is kept.
        final CompoundTag tag = new CompoundTag();
        tag.putUUID("owner", owner.getUUID());
        tag.putString("dim", guest.level().dimension().location().toString());
        tag.putDouble("x", guest.getX());
        tag.putDouble("y", guest.getY());
        tag.putDouble("z", guest.getZ());
        guest.getPersistentData().put(TAG, tag);
    }

    /**
     * True if {@code guest} carries an imaginary-guest tag naming {@code owner}. Untagged → false.
     */
    public static boolean isGuestOf(final LivingEntity guest, final UUID owner) {
        final CompoundTag data = guest.getPersistentData();
        // A tag of another type under the same key counts as untagged.
        return data.contains(TAG, Tag.TAG_COMPOUND) && data.getCompound(TAG).hasUUID("owner")
                && owner.equals(data.getCompound(TAG).getUUID("owner"));
    }

    /**
     * Return every living guest currently in {@code owner}'s imaginary space. Returns 0 when the server or
     * owner is null or the space does not exist; otherwise the number of guests sent back.
     */
    public static int returnAll(final MinecraftServer server, final UUID owner) {
        if (server == null || owner == null) return 0;
        final ServerLevel space = server.getLevel(NightmareDimensions.imaginarySpace(owner));
        if (space == null) return 0;
        // Guests are collected first and teleported afterwards so the level's entity iteration is
        // not changed while it runs.
        final List<LivingEntity> guests = new ArrayList<>();
        for (final Entity entity : space.getAllEntities()) {
            if (entity instanceof LivingEntity living && living.isAlive()
                    && !living.getUUID().equals(owner) && isGuestOf(living, owner)) {
                guests.add(living);
            }
        }
        for (final LivingEntity guest : guests) sendBack(server, guest);
        return guests.size();
    }

    /** Teleport {@code guest} to its remembered entry point and strip tag. If the entry level is gone, fall back to the overworld spawn. */
    public static void sendBack(final MinecraftServer server, final LivingEntity guest) {
        final CompoundTag tag = guest.getPersistentData().getCompound(TAG);
        // The tag is removed before teleporting, so a failed teleport still leaves the guest
        // untagged and it will not be picked up again.
        guest.getPersistentData().remove(TAG);

        ServerLevel target = null;
        try {
            target = server.getLevel(ResourceKey.create(
                    Registries.DIMENSION, ResourceLocation.parse(tag.getString("dim"))));
        } catch (final RuntimeException ignored) {
            // malformed key — fall back to overworld below
        }
        // A missing key reads as 0, so a tag without coordinates sends the guest to 0,0,0 in the
        // named level.
        double x = tag.getDouble("x"), y = tag.getDouble("y"), z = tag.getDouble("z");
        if (target == null) {
            target = server.overworld();
            // Centres the guest on the spawn block; spawn 10,64,-3 gives 10.5,64,-2.5.
            x = target.getSharedSpawnPos().getX() + 0.5;
            y = target.getSharedSpawnPos().getY();
            z = target.getSharedSpawnPos().getZ() + 0.5;
        }

        guest.fallDistance = 0; // don't fall-damage on arrival

        try {
            ImaginarySpaceSessionHelper.teleportEntity(guest, target, x, y, z);
        } catch (final RuntimeException exception) {
            LOG.warn("Imaginary Space: could not send {} back: {}", guest, exception.toString());
        }
    }

    /**
     * If {@code guest} is inside {@code owner}'s imaginary space and carries a guest tag, remove the tag and
     * return a copy of it; otherwise null.
     */
    public static CompoundTag takeTagBeforeEject(final ServerPlayer owner, final LivingEntity guest) {
        if (owner == null || guest == null
                || !guest.level().dimension().equals(NightmareDimensions.imaginarySpace(owner.getUUID()))) {
            return null;
        }
        final CompoundTag data = guest.getPersistentData();
        if (!data.contains(TAG, Tag.TAG_COMPOUND)) return null;
        // A copy is returned so the caller can put it back with restoreTagIfStillInside after the
        // tag is removed from the entity.
        final CompoundTag tag = data.getCompound(TAG).copy();
        data.remove(TAG);
        return tag;
    }

    /** Put {@code tag} back on {@code guest} if it is still present in {@code owner}'s imaginary space. */
    public static void restoreTagIfStillInside(final ServerPlayer owner, final LivingEntity guest,
            final CompoundTag tag) {
        // A removed guest or one that has left the space keeps no tag.
        if (!guest.isRemoved()
                && guest.level().dimension().equals(NightmareDimensions.imaginarySpace(owner.getUUID()))) {
            guest.getPersistentData().put(TAG, tag);
        }
    }

    /** Login fallback: send a tagged guest player back or drop its stale tag. */
    public static void onLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        if (!TrnUltimatesSection.imaginarySpaceReturnGuests()
                || !(event.getEntity() instanceof final ServerPlayer guest)) return;
        final CompoundTag data = guest.getPersistentData();
        if (!data.contains(TAG, Tag.TAG_COMPOUND)) return;
        final MinecraftServer server = guest.getServer();
        final CompoundTag tag = data.getCompound(TAG);
        // Without a server or an owner id the guest cannot be returned, so the tag is dropped.
        if (server == null || !tag.hasUUID("owner")) {
            data.remove(TAG);
            return;
        }
        final UUID owner = tag.getUUID("owner");
        final ResourceKey<Level> space = NightmareDimensions.imaginarySpace(owner);
        final Level level = guest.level();

        // logged in inside the owner's space: clear the logout marker, and send back if the owner is absent
        if (level.dimension().equals(space)) {
            // This edits the stored compound in place, so the removal persists on the player.
            tag.remove(LOGGED_OUT_INSIDE);
            // Guests stay while the owner is present in the space; the tag is kept for a later
            // return.
            if (level.getPlayerByUUID(owner) == null) sendBack(server, guest);
            return;
        }

        // space gone and the guest was inside it or is still in the placement box: send back
        if (server.getLevel(space) == null && (tag.getBoolean(LOGGED_OUT_INSIDE) || inPlacementBox(guest))) {
            sendBack(server, guest);
            return;
        }
        // Reached only when the guest is outside the space and the space still exists or neither
        // condition held.
        data.remove(TAG); // stale marker
    }

    /** In the overworld inside the placement box footprint, at or above its lowest Y. */
    private static boolean inPlacementBox(final ServerPlayer guest) {
        // Box centre is x 0.5, z 0.5; with half-width 6.5 x runs from -6 to 7 inclusive.
        return guest.level().dimension().equals(Level.OVERWORLD)
                && Math.abs(guest.getX() - 0.5) <= BOX_HALF_WIDTH
                && Math.abs(guest.getZ() - 0.5) <= BOX_HALF_WIDTH
                && guest.getY() >= BOX_MIN_Y;
    }

    /** Return the player's own guests, and flag the player if it logs out as a guest inside its owner's space. */
    public static void onLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event) {
        if (!TrnUltimatesSection.imaginarySpaceReturnGuests()) return;
        if (!(event.getEntity() instanceof final ServerPlayer player)) return;
        // Runs before the marker check, so the leaving player's own guests are returned even if it
        // is itself a guest.
        returnAll(player.getServer(), player.getUUID());
        final CompoundTag data = player.getPersistentData();
        if (data.contains(TAG, Tag.TAG_COMPOUND) && data.getCompound(TAG).hasUUID("owner")
                && player.level().dimension().equals(NightmareDimensions.imaginarySpace(
                        data.getCompound(TAG).getUUID("owner")))) {
            data.getCompound(TAG).putBoolean(LOGGED_OUT_INSIDE, true);
        }
    }

    /** Owner death: return every guest. */
    public static void onDeath(final LivingDeathEvent event) {
        // Registered at LOWEST priority, so a cancel by any other listener is seen and guests stay
        // when the death is cancelled.
        if (event.isCanceled()) return;
        if (!TrnUltimatesSection.imaginarySpaceReturnGuests()) return;
        if (event.getEntity() instanceof final ServerPlayer player) {
            returnAll(player.getServer(), player.getUUID());
        }
    }

    /** Strip the guest tag from the cloned player entity. */
    public static void onClone(final PlayerEvent.Clone event) {
        if (!TrnUltimatesSection.imaginarySpaceReturnGuests()) return;
        // Removes the tag from the new entity, so a respawned or cloned player does not keep a
        // guest link.
        event.getEntity().getPersistentData().remove(TAG);
    }
}
