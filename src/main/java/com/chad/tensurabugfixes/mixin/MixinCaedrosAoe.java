/*
 * Removes protected targets from the area queries and the true-damage call of the Caedros skill
 * class, but only while CaedrosSection.aoeFilter() is on. The first wrapper covers every
 * getEntitiesOfClass call in the listed methods, and the second covers the players() call in
 * tickFamine; each passes the returned list through ProtectedTargets.without with the caster. The
 * caster is the target method's own ServerPlayer parameter, captured with @Local(argsOnly = true).
 * The third hook cancels dealTrueDamage at its head. The switch is read on every call, so changing
 * it takes effect on the next query or hit without a restart.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.CaedrosSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Caedros, God of Conquest: keeps the skill's area effects off targets
 * that {@link ProtectedTargets} protects from the caster, when the
 * Caedros AoE filter is enabled.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.ultimate.CaedrosGodOfConquestSkill",
        remap = false)
public abstract class MixinCaedrosAoe {

    /**
     * No ordinal is given, so each matching getEntitiesOfClass call in each listed method is
     * wrapped, not only the first one. The caster is found by type among the arguments, so
     * hitBangTargets works even though its ServerLevel comes before its ServerPlayer.
     */
    @WrapOperation(
            method = {
                    "onItemToss(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/world/entity/item/ItemEntity;)V",
                    "tickConstructGlobal(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                            "Lnet/minecraft/server/level/ServerLevel;J)V",
                    "castFangAndSerpent(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V",
                    "fireConquestMiniBang(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;)V",
                    "doConquestSweep(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;)V",
                    "doConquestRelease(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;)V",
                    "castPlague(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V",
                    "hitBangTargets(Lnet/minecraft/server/level/ServerLevel;" +
                            "Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/world/phys/Vec3;" +
                            "Lnet/minecraft/world/phys/Vec3;IIZ)V",
                    "castConstruct(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V",
                    "handleFearInsanityAura(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;J)V",
                    "tickFamine(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;)V"
            },
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;" +
                            "getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;" +
                            "Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false
    )
    private static <T extends Entity> List<T> tensuraRebalanced$skipProtected(
            ServerLevel level, Class<T> cls, AABB box, Predicate<? super T> pred,
            Operation<List<T>> original, @Local(argsOnly = true) ServerPlayer player) {
        // The skill's own query and predicate run unchanged first. Protection is then applied to
        // that result, so the skill's range and type checks stay as they were.
        List<T> hitable = original.call(level, cls, box, pred);
        // When the filter is off, the original list is returned as-is. When it is on, the list is
        // filtered against the caster.
        return CaedrosSection.aoeFilter()
                ? ProtectedTargets.without(player, hitable)
                : hitable;
    }

    /**
     * Famine iterates over all players of the level; protected players are
     * taken out of that list.
     */
    @WrapOperation(
            method = {
                    "tickFamine(Lnet/minecraft/server/level/ServerPlayer;" +
                            "Lnet/minecraft/server/level/ServerLevel;)V"
            },
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;" +
                            "players()Ljava/util/List;"),
            remap = false
    )
    private static List<ServerPlayer> tensuraRebalanced$famineSparesProtected(
            ServerLevel level, Operation<List<ServerPlayer>> original,
            @Local(argsOnly = true) ServerPlayer player) {
        // Famine's player list is filtered the same way. When the filter is off, the list from
        // ServerLevel.players() is returned as-is.
        List<ServerPlayer> everyone = original.call(level);
        return CaedrosSection.aoeFilter()
                ? ProtectedTargets.without(player, everyone)
                : everyone;
    }

    /**
     * Cancels {@code dealTrueDamage} against targets protected from the caster.
     */
    @Inject(
            method = "dealTrueDamage(Lnet/minecraft/server/level/ServerPlayer;" +
                    "Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;F)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void tensuraRebalanced$noTrueDamageOnProtected(
            ServerPlayer player, LivingEntity target, DamageSource source,
            float amount, CallbackInfo ci) {
        // The && short-circuits, so isProtected is only consulted while the filter is on.
        if (CaedrosSection.aoeFilter()
                && ProtectedTargets.isProtected(player, target)) {
            // Cancelling at HEAD skips the whole body, so a protected target gets none of
            // dealTrueDamage's effects, not just less damage.
            ci.cancel();
        }
    }
}
