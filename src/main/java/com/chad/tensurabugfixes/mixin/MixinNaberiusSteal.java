package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.NaberiusSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonOwnership;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Limits Naberius' summon stealing: protected entities are never stolen, and
 * entities owned by another player only when PvP stealing is allowed. Stolen
 * summons can optionally keep their summon timer.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.shades.NaberiusSkill", remap = false)
public abstract class MixinNaberiusSteal {
    /** Drops every candidate the caster may not steal. */
    @WrapOperation(method = "stealAllSummons(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private <T extends Entity> List<T> tensuraRebalanced$stealOnlyForeignEnemies(ServerLevel level, Class<T> type,
            AABB box, Predicate<? super T> predicate, Operation<List<T>> original,
            @Local(argsOnly = true) ServerPlayer caster) {
        // The original predicate has already filtered the list; this only removes more entities.
        List<T> found = original.call(level, type, box, predicate);
        // With the filter off, or nothing found, the original list is returned as it is.
        if (!NaberiusSection.stealFilter() || found.isEmpty()) return found;
        // Built once per call and reused for every candidate.
        ProtectedTargets.Caster protect = ProtectedTargets.forCaster(caster);
        // Other players' summons are only fair game when PvP stealing is
        // enabled and the server has PvP on.
        boolean takeForeign = NaberiusSection.stealFromPvpEnemies()
                && AddonOwnership.serverPvp(caster);
        // A new list is returned, so the list from the query is never changed.
        List<T> allowed = new ArrayList<>(found.size());
        for (T candidate : found) {
            // Protection wins even when foreign stealing is allowed.
            if (protect.protects(candidate)) continue;
            // Summons with no owner, or owned by the caster, are kept.
            if (!takeForeign && AddonOwnership.ownedByAnotherPlayer(caster, candidate)) continue;
            allowed.add(candidate);
        }
        return allowed;
    }

    /** Skips resetting the stolen summon's timer, so it keeps its remaining time. */
    @WrapOperation(method = "forceStealSummon(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ep/IExistence;setSummonedSecond(I)V"),
            remap = false)
    private void tensuraRebalanced$keepOwnSummonTimer(IExistence existence, int seconds, Operation<Void> original) {
        // Skipping the call leaves the timer the summon already had.
        if (NaberiusSection.keepSummonTimer()) return;
        original.call(existence, seconds);
    }
}
