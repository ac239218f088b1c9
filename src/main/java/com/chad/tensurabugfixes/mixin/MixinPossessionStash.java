/*
 * Routes PossessionSkill's possession steps through PossessionFix. possess is wrapped as a whole
 * by aroundPossess. Inside it, the target's hurt and discard calls are each handed to
 * PossessionFix together with their original operation, so PossessionFix decides whether and how
 * they run. turnSpiritual is wrapped whole by onTurnSpiritual. summonBody is cancelled at its
 * start when suppressBody() is true; otherwise each entity it adds is first marked through
 * markNewShell.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.possession.PossessionFix;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@link PossessionSkill} so {@link PossessionFix} can handle the possession strike,
 * the discard of the possessed target, leaving a body and summoning a shell.
 */
@Mixin(value = PossessionSkill.class, remap = false)
public abstract class MixinPossessionStash {

    /**
     * Target descriptors kept as constants. Each must match its method's signature exactly, or the
     * handlers using it find nothing to hook.
     */
    @Unique
    private static final String CAN_POSSESS =
            "canPossess(Lnet/minecraft/world/entity/LivingEntity;" +
            "Lnet/minecraft/world/entity/player/Player;" +
            "Lio/github/manasmods/manascore/skill/api/ManasSkill;DDDDZ)Z";
    @Unique
    private static final String POSSESS =
            "possess(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/player/Player;" +
            "Lio/github/manasmods/tensura/storage/ep/IExistence;" +
            "Lnet/minecraft/world/entity/LivingEntity;DD)V";
    @Unique
    private static final String TURN_SPIRITUAL =
            "turnSpiritual(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/player/Player;" +
            "Lio/github/manasmods/tensura/storage/ep/IExistence;I)V";
    @Unique
    private static final String SUMMON_BODY =
            "summonBody(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/player/Player;DI)V";

    /** Runs the whole possession inside {@link PossessionFix#aroundPossess}. */
    @WrapMethod(method = POSSESS, remap = false)
    private static void tensuraRebalanced$beforePossess(
            ManasSkillInstance skill,
            Player player, IExistence spectatorStorage,
            LivingEntity target, double damageMultiplier, double effectMultiplier,
            Operation<Void> original) {
        // The original possess runs only if aroundPossess invokes the supplied callback, which
        // passes the arguments on unchanged. aroundPossess can therefore act before and after it,
        // or skip it entirely.
        PossessionFix.aroundPossess(skill, player, spectatorStorage, target,
                () -> original.call(skill, player, spectatorStorage, target, damageMultiplier, effectMultiplier));
    }

    @WrapOperation(method = POSSESS,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false)
    private static boolean tensuraRebalanced$storeInsteadOfKill(
            LivingEntity target, DamageSource source, float amount,
            Operation<Boolean> original,
            @Local(argsOnly = true) Player player,
            @Local(argsOnly = true) ManasSkillInstance skill) {
        // The hurt call carries only the target, source and amount, so the player and skill are
        // pulled from possess's own arguments with @Local(argsOnly = true). Whatever boolean
        // onPossessKill returns stands in for hurt's result.
        return PossessionFix.onPossessKill(target, source, amount, original, player, skill);
    }

    @WrapOperation(method = POSSESS,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;discard()V"),
            remap = false)
    private static void tensuraRebalanced$keepSurvivingBoss(LivingEntity target,
                                                            Operation<Void> original) {
        // The target is discarded only if onPossessDiscard invokes the original operation.
        PossessionFix.onPossessDiscard(target, original);
    }

    @WrapMethod(method = TURN_SPIRITUAL, remap = false)
    private static void tensuraRebalanced$leaveBody(
            ManasSkillInstance skill,
            Player player, IExistence spectatorStorage,
            int instakillThreshold, Operation<Void> original) {
        // As with possess, the original turnSpiritual is passed along, so onTurnSpiritual controls
        // whether it runs at all.
        PossessionFix.onTurnSpiritual(skill, player, spectatorStorage, instakillThreshold, original);
    }

    /** Skips summoning a body when {@link PossessionFix#suppressBody()} says so. */
    @Inject(method = SUMMON_BODY, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noShell(ManasSkillInstance skill,
                                                  Player player, double range, int investment,
                                                  CallbackInfo ci) {
        // Cancelling at HEAD means none of summonBody runs for this call, so no entity is added
        // and markShell is never reached.
        if (PossessionFix.suppressBody()) {
            ci.cancel();
        }
    }

    @WrapOperation(method = SUMMON_BODY,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"),
            remap = false)
    private static boolean tensuraRebalanced$markShell(Level level, Entity entity,
                                                       Operation<Boolean> original) {
        // Marking happens before addFreshEntity, so the entity already carries the mark when it
        // enters the level. It is marked even if the add then fails.
        PossessionFix.markNewShell(entity);
        return original.call(level, entity);
    }
}
