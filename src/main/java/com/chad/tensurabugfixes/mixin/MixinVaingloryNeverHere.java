/*
 * Wraps the ServerLevel entity query in Vainglory's castNeverHere. When
 * WitchOfVainglorySection.neverHereFilter() is on, it returns a new list built from the query's
 * result. Each entity is checked in order against the caster's protection, the boss entity-type
 * tag and AddonOwnership.ownedByAnotherPlayer. Only entities passing all three checks are kept, in
 * their original order.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.WitchOfVainglorySection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonOwnership;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.Tags;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Filters the victims of Vainglory's Never Here: protected targets, bosses and entities owned by
 * another player are left out of the area query's result when enabled.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.ultimate.WitchOfVainglorySkill", remap = false)
public abstract class MixinVaingloryNeverHere {

    @SuppressWarnings("unchecked")
    @WrapOperation(
            method = "castNeverHere(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/server/level/ServerLevel;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private <T extends Entity> List<T> tensuraRebalanced$neverHereFilter(
            ServerLevel level, Class<T> clazz, AABB box, Predicate<? super T> predicate,
            Operation<List<T>> original, @Local(argsOnly = true) ServerPlayer player) {
        List<T> found = original.call(level, clazz, box, predicate);
        // With the filter off or nothing found, the query's own list is returned as is and no copy
        // is made.
        if (!WitchOfVainglorySection.neverHereFilter() || found.isEmpty()) return found;
        // The caster's protection state is built once per call and reused for every entity in the
        // loop.
        ProtectedTargets.Caster caster = ProtectedTargets.forCaster(player);
        // Sized to the found count, the most it can hold; the query's list itself is never
        // modified.
        List<T> kept = new ArrayList<>(found.size());
        for (T entity : found) {
            // Protected entities are dropped first, before the boss and ownership checks run.
            if (caster.protects(entity)) continue;
            // Bosses and entities another player owns are never taken either.
            if (entity.getType().is(Tags.EntityTypes.BOSSES) || AddonOwnership.ownedByAnotherPlayer(player, entity)) continue;
            kept.add(entity);
        }
        return kept;
    }
}
