/*
 * Changes startCloudDomain through hooks that share two ThreadLocals and that must fire in order.
 * The first PlayerList.getPlayer call records the owner and opens an empty set of taken players.
 * Each teleportToPaths call either skips a protected player or records the UUID it moved. At
 * RETURN both ThreadLocals are cleared, and online players who were not taken lose the cloud
 * return tags. Separately, the first two setBaseValue calls are turned into transient modifiers
 * when cloudTransientBuffs is on. The later setBaseValue calls in startCloudDomain and
 * endCloudSession remove those modifiers before restoring.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.CaedrosSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Caedros Cloud domain.
 *
 * <p><b>cloudProtectedPlayers</b>: players protected from the owner are not
 * teleported by {@code startCloudDomain}, and every online player who was not
 * taken along has the cloud return tags removed from their persistent data.</p>
 *
 * <p><b>cloudTransientBuffs</b>: the base-value buffs applied when the domain
 * starts become transient modifiers instead; the later base-value restores
 * remove those modifiers and only reset the base value when it differs.</p>
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.ultimate.CaedrosGodOfConquestSkill",
        remap = false)
public abstract class MixinCaedrosCloud {

    /**
     * One descriptor shared by every startCloudDomain hook, so they all bind to the same overload.
     */
    @Unique
    private static final String START =
            "startCloudDomain(Lnet/minecraft/server/level/ServerLevel;"
                    + "Lcom/github/wal_bos/moreskills/ability/skill/ultimate/"
                    + "CaedrosGodOfConquestSkill$CloudData;)V";

    /**
     * Modifier id for every attribute other than max health, chosen by modifierId. Each attribute
     * carries at most one modifier from this class, because the same id is removed before it is
     * added again.
     */
    @Unique
    private static final ResourceLocation TRB_CLOUD_ATTACK =
            ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "caedros_cloud_attack");

    @Unique
    private static final ResourceLocation TRB_CLOUD_HEALTH =
            ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "caedros_cloud_health");

    /**
     * Persistent-data keys cleared from online players who were not teleported in the current
     * call.
     */
    @Unique
    private static final String[] TRB_RETURN_TAGS = {
            "TenaddexCloudReturnDimension", "TenaddexCloudReturnX",
            "TenaddexCloudReturnY", "TenaddexCloudReturnZ"
    };

    /** Domain owner and the players teleported during the current startCloudDomain call. */
    @Unique
    private static final ThreadLocal<ServerPlayer> TRB_OWNER = new ThreadLocal<>();

    /**
     * UUIDs moved by teleportToPaths in the current startCloudDomain call. It is null outside a
     * call, or when the owner lookup did not run.
     */
    @Unique
    private static final ThreadLocal<Set<UUID>> TRB_TAKEN = new ThreadLocal<>();

    /**
     * Ordinal 0 is the first getPlayer call in startCloudDomain, and it is taken as the owner
     * lookup. A fresh set is created on each call, so state left over from an earlier call is
     * replaced.
     */
    @WrapOperation(
            method = START,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/players/PlayerList;"
                            + "getPlayer(Ljava/util/UUID;)Lnet/minecraft/server/level/ServerPlayer;",
                    ordinal = 0),
            remap = false)
    private static ServerPlayer tensuraRebalanced$rememberOwner(PlayerList list, UUID id,
                                                                Operation<ServerPlayer> original) {
        ServerPlayer owner = original.call(list, id);
        TRB_OWNER.set(owner);
        TRB_TAKEN.set(new HashSet<>());
        return owner;
    }

    @WrapOperation(
            method = START,
            at = @At(value = "INVOKE",
                    target = "Lcom/github/wal_bos/moreskills/ability/skill/ultimate/"
                            + "CaedrosGodOfConquestSkill;teleportToPaths("
                            + "Lnet/minecraft/server/level/ServerLevel;"
                            + "Lnet/minecraft/server/level/ServerPlayer;)V"),
            remap = false)
    private static void tensuraRebalanced$skipProtectedPlayers(ServerLevel level,
                                                               ServerPlayer player,
                                                               Operation<Void> original) {
        // If the owner is null, no one is skipped. The owner is never skipped, because of the
        // player != owner check.
        ServerPlayer owner = TRB_OWNER.get();
        if (CaedrosSection.cloudProtectedPlayers() && player != null && owner != null
                && player != owner && ProtectedTargets.isProtected(owner, player)) {
            // A skipped player is not teleported and not added to taken, so the RETURN hook later
            // strips their return tags.
            return;
        }

        // Recording happens after the real teleport. A player counts as taken only once the
        // original teleportToPaths call returns normally.
        original.call(level, player);

        Set<UUID> taken = TRB_TAKEN.get();
        // Guards against teleportToPaths running without the owner hook having opened a set.
        if (taken != null && player != null) {
            taken.add(player.getUUID());
        }
    }

    @Inject(method = START, at = @At("RETURN"), remap = false)
    private static void tensuraRebalanced$forgetReturnPointsOfOthers(CallbackInfo ci) {
        // Both values are read and then removed before any early return. This stops a stale owner
        // or set leaking into the next call on the same server thread, even when the switch is
        // off.
        Set<UUID> taken = TRB_TAKEN.get();
        ServerPlayer owner = TRB_OWNER.get();
        TRB_OWNER.remove();
        TRB_TAKEN.remove();
        // A null taken set or owner means the owner lookup never ran or found nobody, so there is
        // no reference point and nothing is cleared.
        if (taken == null || owner == null || !CaedrosSection.cloudProtectedPlayers()) {
            return;
        }
        // getServer() can return null, and in that case the player list cannot be reached.
        MinecraftServer server = owner.getServer();
        if (server == null) {
            return;
        }
        // Every online player is checked, whatever their dimension. For example, with players A, B
        // and C online and only A teleported, B and C lose all four return tags.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            if (taken.contains(online.getUUID())) {
                continue;
            }
            for (String tag : TRB_RETURN_TAGS) {
                online.getPersistentData().remove(tag);
            }
        }
    }

    /**
     * Ordinals 0 and 1 are the two buff writes at domain start. They are handled apart from
     * ordinals 2 and 3, which restore values.
     */
    @WrapOperation(
            method = START,
            at = {
                    @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
                                    + "setBaseValue(D)V",
                            ordinal = 0),
                    @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
                                    + "setBaseValue(D)V",
                            ordinal = 1)
            },
            remap = false)
    private static void tensuraRebalanced$transientBuff(AttributeInstance instance, double value,
                                                        Operation<Void> original) {
        // With the switch off, the base value is written directly, as the skill does on its own.
        if (!CaedrosSection.cloudTransientBuffs()) {
            original.call(instance, value);
            return;
        }
        // Worked example: base 20, skill asks for 40. The old modifier is removed, delta is 40 -
        // 20 = 20, and a transient +20 ADD_VALUE modifier is added. The base stays 20 while the
        // effective value becomes 40. Removing first stops repeated starts from stacking.
        ResourceLocation id = tensuraRebalanced$modifierId(instance.getAttribute());
        instance.removeModifier(id);
        double delta = value - instance.getBaseValue();
        // A zero delta needs no modifier. A NaN or infinite delta, from a non-finite target or
        // base, is skipped so that no such value is added.
        if (delta != 0D && Double.isFinite(delta)) {
            // Transient modifiers are not written to the entity's saved data, so the buff does not
            // outlive a reload the way a changed base value would.
            instance.addTransientModifier(new AttributeModifier(id, delta,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Ordinals 2 and 3 are the setBaseValue calls in startCloudDomain that put the old value back.
     */
    @WrapOperation(
            method = START,
            at = {
                    @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
                                    + "setBaseValue(D)V",
                            ordinal = 2),
                    @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
                                    + "setBaseValue(D)V",
                            ordinal = 3)
            },
            remap = false)
    private static void tensuraRebalanced$undoBuffNoPaths(AttributeInstance instance,
                                                          double oldValue,
                                                          Operation<Void> original) {
        tensuraRebalanced$restore(instance, oldValue, original);
    }

    /**
     * Without an ordinal, every setBaseValue call in endCloudSession is routed through restore.
     */
    @WrapOperation(
            method = "endCloudSession(Lnet/minecraft/server/MinecraftServer;Z)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
                            + "setBaseValue(D)V"),
            remap = false)
    private static void tensuraRebalanced$undoBuffEnd(AttributeInstance instance, double oldValue,
                                                      Operation<Void> original) {
        tensuraRebalanced$restore(instance, oldValue, original);
    }

    @Unique
    private static void tensuraRebalanced$restore(AttributeInstance instance, double oldValue,
                                                  Operation<Void> original) {
        // The modifier is removed whatever the switch state, so modifiers added while
        // cloudTransientBuffs was on are still cleaned up after it is turned off.
        instance.removeModifier(tensuraRebalanced$modifierId(instance.getAttribute()));
        // Example: in transient mode the base is still 20 and oldValue is 20, so only the modifier
        // goes. In direct mode the base is 40 and oldValue is 20, so the base is set back to 20. A
        // non-finite oldValue is never written.
        if (Double.isFinite(oldValue) && instance.getBaseValue() != oldValue) {
            original.call(instance, oldValue);
        }
    }

    @Unique
    private static ResourceLocation tensuraRebalanced$modifierId(Holder<Attribute> attribute) {
        // Max health gets its own id. Every other attribute, including attack, shares
        // TRB_CLOUD_ATTACK.
        return attribute.is(Attributes.MAX_HEALTH) ? TRB_CLOUD_HEALTH : TRB_CLOUD_ATTACK;
    }
}
