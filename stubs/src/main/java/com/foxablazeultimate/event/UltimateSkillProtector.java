// Stand-in for foxablazeultimate's UltimateSkillProtector, written for this mod's calls: one owner per
// protected skill in a world, and the context in which Ciel is acquired.
package com.foxablazeultimate.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class UltimateSkillProtector {
    private static final ResourceLocation CIEL = ResourceLocation.fromNamespaceAndPath("foxablazeultimate", "ciel");
    private static final Map<ResourceLocation, UUID> OWNERS = new ConcurrentHashMap<>();

    private UltimateSkillProtector() {}

    /** Whether the player may take the skill: nobody else owns it. */
    public static boolean canAcquireUnique(ServerPlayer player, ResourceLocation skill) {
        UUID owner = OWNERS.get(skill);
        return owner == null || owner.equals(player.getUUID());
    }

    /** Runs the grant as a Ciel acquisition: refused when another player owns Ciel, and the owner on success. */
    public static boolean withCielAcquisition(ServerPlayer player, BooleanSupplier grant) {
        if (!canAcquireUnique(player, CIEL)) return false;
        boolean granted = grant.getAsBoolean();
        if (granted) OWNERS.put(CIEL, player.getUUID());
        return granted;
    }
}
