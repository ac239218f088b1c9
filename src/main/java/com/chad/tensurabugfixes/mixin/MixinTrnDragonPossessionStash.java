/*
 * Sends TRNightmare's draconic `possess` flow into PossessionFix at two points. The whole
 * `possess` call is wrapped so that `PossessionFix.aroundPossess` controls when the original body
 * runs. The discard of the possessed entity inside that body is replaced by a hand-off to
 * `PossessionFix.onDragonPossessDiscard`. Both injectors use the same POSSESS descriptor, so the
 * discard wrapper fires within the operation that the outer wrapper invokes. The player and skill
 * instance for the hand-off are captured from `possess`'s own arguments.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.possession.PossessionFix;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes TRNightmare's draconic {@code possess} through {@link PossessionFix}.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.DragonPossessionSkill", remap = false)
public abstract class MixinTrnDragonPossessionStash {

    @Unique private static final String POSSESS = "possess(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/tensura/storage/ep/IExistence;Lnet/minecraft/world/entity/LivingEntity;)V";

    /**
     * Runs the whole possession inside {@code PossessionFix.aroundPossess}.
     */
    @WrapMethod(method = POSSESS, remap = false)
    private static void tensuraRebalanced$beforeDragonPossess(
            final ManasSkillInstance instance,
            final Player player,
            final IExistence existence,
            final LivingEntity entity,
            final Operation<Void> operation) {
        // The lambda defers the original `possess`. Whether and when it runs is up to
        // `aroundPossess`, which receives the player and the possessed entity.
        PossessionFix.aroundPossess(player, entity, () -> operation.call(instance, player, existence, entity));
    }

    /**
     * Hands the discard of the possessed entity to {@code PossessionFix} instead of running it directly.
     */
    @WrapOperation(
            method = POSSESS,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;discard()V"),
            remap = false)
    private static void tensuraRebalanced$storeInsteadOfDiscard(
            final LivingEntity entity,
            final Operation<Void> operation,
            @Local(argsOnly = true) final Player player,
            @Local(argsOnly = true) final ManasSkillInstance instance) {
        // The operation is passed along rather than called, so the wrapped `discard()` runs only
        // if PossessionFix invokes it.
        PossessionFix.onDragonPossessDiscard(entity, operation, player, instance);
    }
}
