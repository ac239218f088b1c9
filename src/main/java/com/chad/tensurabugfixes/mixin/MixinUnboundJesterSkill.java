/*
 * Hooks two methods of the Unbound Jester skill, each hook behind its own JestersSection flag. In
 * pulseChaosTheater the setAura write-back is wrapped so it can be dropped. In both
 * pulseChaosTheater and pressCurtainCall the entity query is wrapped so its result can be filtered
 * for the pressing player.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.JestersSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Unbound Jester fixes:
 *
 *   1. With single_charge on, pulseChaosTheater no longer writes the aura back.
 *   2. With the ally filter on, protected targets are dropped from the pulseChaosTheater and
 *      pressCurtainCall area queries.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.UnboundJesterSkill", remap = false)
public abstract class MixinUnboundJesterSkill {

    @WrapOperation(
            method = "pulseChaosTheater(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)Z",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/storage/ep/IExistence;setAura(D)V"),
            remap = false)
    private void tensuraRebalanced$singleCharge(IExistence existence, double aura, Operation<Void> original) {
        // Returning before original.call skips the write altogether, so the aura value computed by
        // pulseChaosTheater is discarded and this call leaves the stored aura untouched.
        if (JestersSection.singleCharge()) return;
        original.call(existence, aura);
    }

    @WrapOperation(
            method = {"pulseChaosTheater(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)Z",
                      "pressCurtainCall(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private List tensuraRebalanced$jesterTargets(
            Level level, Class type, AABB box, Predicate predicate,
            Operation<List> original, @Local(argsOnly = true) ServerPlayer player) {
        List list = original.call(level, type, box, predicate);
        // The query runs in full first; only when unboundAllyFilter() is on is its result passed
        // to ProtectedTargets.without, otherwise the list is returned as found.
        return JestersSection.unboundAllyFilter() ? ProtectedTargets.without(player, list) : list;
    }
}
