package com.chad.tensurabugfixes.skillfixes.addons;

import com.chad.tensurabugfixes.config.skillfixes.AsmodaySection;
import com.github.wal_bos.moreskills.handler.asmoday.AsmodayPrisonRealmManager;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fix: a player found in MoreSkills' {@code tensuramoreskills:asmoday_prison_realm} while the prison
 * manager no longer holds them (e.g. after a restart) is released to their remembered return point,
 * else their bed spawn, else the overworld spawn.
 */
public final class AsmodayPrisonRelease {
    private AsmodayPrisonRelease() {}

    /** Persistent-data key of the return point recorded before entering the prison. */
    public static final String TAG = "trb_asmoday_return";

    public static final ResourceKey<Level> PRISON = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("tensuramoreskills", "asmoday_prison_realm"));

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    /** Records the player's current dimension and position as their return point. */
    public static void rememberReturnPoint(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        // Stored as a string id so it can be parsed back later; release() uses tryParse, so a
        // malformed id simply falls through to the spawn fallback.
        tag.putString("dim", player.level().dimension().location().toString());
        tag.putDouble("x", player.getX());
        tag.putDouble("y", player.getY());
        tag.putDouble("z", player.getZ());
        player.getPersistentData().put(TAG, tag);
    }

    /** Releases a survival player left in the prison realm without a live prison. */
    public static void check(ServerPlayer player) {
        if (!AsmodaySection.prisonRestartRelease()) return;
        boolean inPrison = player.level().dimension().equals(PRISON);
        CompoundTag data = player.getPersistentData();
        // Players outside the prison who have no stored return point leave here before the prison
        // manager is queried.
        if (!inPrison && !data.contains(TAG)) return;   // not an Asmoday case — nothing to do

        // While the manager still holds the player the prison is live, and both the player and
        // their return point are left alone.
        if (AsmodayPrisonRealmManager.isPrisoned(player.getUUID())) return;
        // Out of the prison and no longer held: the return point is stale.
        if (!inPrison) {
            data.remove(TAG);
            return;
        }
        // Creative and spectator players in the prison are not moved out, and their tag is kept.
        if (!player.isCreative() && !player.isSpectator()) {
            release(player);
        }
    }

    private static void release(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ServerLevel destination = null;
        Vec3 at = null;
        // (1) their pre-prison return point, as long as it is not the prison itself.
        CompoundTag spot = player.getPersistentData().getCompound(TAG);
        if (spot.contains("dim")) {
            ResourceLocation dim = ResourceLocation.tryParse(spot.getString("dim"));
            // Null when the stored dimension is no longer loaded or does not exist, which triggers
            // the fallback below.
            destination = dim == null ? null
                    : server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
            at = new Vec3(spot.getDouble("x"), spot.getDouble("y"), spot.getDouble("z"));
        }
        // (2) fallback to their bed, else overworld spawn, when there is no usable return point.
        if (destination == null || destination.dimension().equals(PRISON)) {
            BlockPos bed = player.getRespawnPosition();
            ServerLevel respawn = server.getLevel(player.getRespawnDimension());
            // A bed that lies inside the prison dimension is skipped so the player is not sent
            // straight back into it.
            if (bed != null && respawn != null && !respawn.dimension().equals(PRISON)) {
                destination = respawn;
                // Offsets centre the player on the block and lift them slightly, for example bed
                // (10, 64, -3) gives (10.5, 64.1, -2.5).
                at = new Vec3(bed.getX() + 0.5, bed.getY() + 0.1, bed.getZ() + 0.5);
            } else {
                destination = server.overworld();
                BlockPos spawn = destination.getSharedSpawnPos();
                at = new Vec3(spawn.getX() + 0.5, spawn.getY() + 0.1, spawn.getZ() + 0.5);
            }
        }

        // Remove the prison's containment effects before moving the player out.
        player.removeEffect(TensuraMobEffects.getReference(TensuraMobEffects.SPATIAL_BLOCKADE));
        player.removeEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE));
        player.removeEffect(TensuraMobEffects.getReference(TensuraMobEffects.MOVEMENT_INTERFERENCE));
        player.removeEffect(TensuraMobEffects.getReference(TensuraMobEffects.ENERGY_BLOCKADE));
        player.teleportTo(destination, at.x, at.y, at.z, player.getYRot(), player.getXRot());
        // Clears momentum and fall distance so the teleport cannot carry velocity or fall damage
        // out of the prison; hurtMarked pushes the new motion to the client.
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0F;
        player.hurtMarked = true;
        // The tag is removed only after a successful move so the next check does not run the
        // release again.
        player.getPersistentData().remove(TAG);
        player.sendSystemMessage(Component.translatable("tensura_bugfixes.skillfixes.asmoday.released")
                .withStyle(ChatFormatting.GRAY));
        LOG.info("Asmoday prison: released {} (no live prison) to {} {}",
                player.getScoreboardName(), destination.dimension().location(), at);
    }
}
