package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.BlensuraSection;
import com.chad.tensurabugfixes.skillfixes.addons.SubspaceIslands;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.ben.blensura.data.SubspaceIslandAssignments;

import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Subspace fixes, each behind its own config switch.
 *
 * <ul>
 *   <li>{@code overflowKeepsSkill}: {@code rerollSubspaceOverflow} is cancelled and the player is told
 *       that Subspace is full.</li>
 *   <li>{@code removeAllReachable}: {@code getModes} reports 5 instead of 4, making the last mode
 *       reachable.</li>
 *   <li>{@code maxIslandGridWidth} / {@code islandsForPlayersOnly}: {@code islandCenter} seats owners
 *       outside the stock islands in a capped band (see {@link SubspaceIslands}). 0 keeps upstream's
 *       placement.</li>
 * </ul>
 */
@Pseudo
@Mixin(targets = "dev.ben.blensura.ability.skill.unique.SubspaceSkill", remap = false)
public abstract class MixinSubspaceSkill {

    /**
     * A stub for the target's private method. The throw is reached only when the mixin failed to
     * apply.
     */
    @Shadow(remap = false)
    private static int islandGridWidth(final ServerLevel level) {
        throw new AssertionError("mixin did not apply");
    }

    /**
     * Island center for an owner.
     *
     * <p>An owner on a stock slot keeps upstream's center, and an owner already seated in the band keeps
     * that seat. Otherwise, with players-only on, an owner who is not online gets {@code null}; with a
     * width cap, a new band seat is allocated and stored, or {@code null} is returned when none is free.</p>
     */
    @WrapMethod(
            method = "islandCenter(Lnet/minecraft/server/level/ServerLevel;Ljava/util/UUID;)Lnet/minecraft/world/phys/Vec3;",
            remap = false
    )
    private static Vec3 tensuraRebalanced$islandCenter(final ServerLevel subspaceLevel,
                                                       final UUID ownerUUID,
                                                       final Operation<Vec3> original) {
        final int maxWidth = BlensuraSection.maxIslandGridWidth();
        final boolean playersOnly = BlensuraSection.islandsForPlayersOnly();
        // With no width cap and players-only off, or with any missing level, owner or server, the
        // original placement is used unchanged.
        if ((maxWidth <= 0 && !playersOnly) || subspaceLevel == null || ownerUUID == null
                || subspaceLevel.getServer() == null) {
            return original.call(subspaceLevel, ownerUUID);
        }
        final MinecraftServer server = subspaceLevel.getServer();
        final SubspaceIslandAssignments data = SubspaceIslandAssignments.get(server);
        // Read the slot map directly: an owner without an entry is a normal first-use case here.
        final Map<UUID, Integer> slots = ((AccessorSubspaceIslandAssignments) data).tensuraRebalanced$slots();
        // A null slot means the owner has never been seated.
        final Integer slot = slots.get(ownerUUID);
        final int servedWidth = islandGridWidth(subspaceLevel);

        // Stock capacity is computed from the width the target serves, not from the cap, so stock
        // owners keep upstream's centers.
        if (SubspaceIslands.isStockSlot(slot, SubspaceIslands.stockCapacity(servedWidth))) {
            return original.call(subspaceLevel, ownerUUID);
        }
        // A negative band index means the owner is not in the band.
        final int band = SubspaceIslands.bandIndex(slot, maxWidth);
        if (band >= 0) return SubspaceIslands.bandCenter(band); // already seated

        // From here the owner is unseated.
        if (playersOnly && server.getPlayerList().getPlayer(ownerUUID) == null) return null;
        // If players-only is on but there is no cap, a new owner who is online gets upstream's
        // placement without a band seat.
        if (maxWidth <= 0) return original.call(subspaceLevel, ownerUUID);
        final int assigned = SubspaceIslands.allocate(slots, ownerUUID, maxWidth, subspaceLevel, servedWidth);
        // No seat is stored on failure, so a later call tries to allocate again.
        if (assigned < 0) return null; // no free seat
        // The band index is encoded with bandValue before it is stored, so bandIndex can decode it
        // on the next call.
        slots.put(ownerUUID, SubspaceIslands.bandValue(assigned));
        data.setDirty();
        return SubspaceIslands.bandCenter(assigned);
    }

    @Inject(method = "rerollSubspaceOverflow(Lnet/minecraft/server/level/ServerPlayer;" +
            "Lnet/minecraft/server/level/ServerLevel;)V", at = @At("HEAD"), cancellable = true,
            remap = false)
    private static void tensuraRebalanced$keepSubspace(ServerPlayer player, ServerLevel level, CallbackInfo ci) {
        // Cancelling skips the whole reroll, so the player keeps the skill and only gets the red
        // message.
        if (!BlensuraSection.overflowKeepsSkill()) return;
        player.sendSystemMessage(Component.translatable("tensura_bugfixes.skillfixes.addons.subspace_full")
                .withStyle(ChatFormatting.RED));
        ci.cancel();
    }

    /** 4 -> 5: exposes the last mode. */
    @ModifyReturnValue(method = "getModes(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)I",
            at = @At("RETURN"), remap = false)
    private int tensuraRebalanced$reachRemoveAll(int modes) {
        // Only an upstream value of exactly 4 is raised, so any other count passes through
        // unchanged.
        return BlensuraSection.removeAllReachable() && modes == 4 ? 5 : modes;
    }
}
