/*
 * Reworks Villain's area charm in onPressed through six injectors that all use ON_PRESSED and
 * require exactly one match each. The area list from getEntitiesOfClass is replaced by
 * CharmAreaFilter.villainArea's result. For each target, the effect check may set a flag shared
 * within one onPressed call. The setTemporaryOwner, removeTarget and tame wrappers read that flag
 * to skip their calls, and the swing wrapper clears it. Swing must therefore come after the other
 * three in each iteration, so the flag applies to one target only.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.tensura.CharmAreaFilter;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;

import io.github.manasmods.tensura.ability.skill.unique.VillainSkill;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Villain's area charm: the area list is filtered through {@link CharmAreaFilter#villainArea}, and a
 * target without the checked effect can be marked as rejected, in which case the owner change,
 * target removal, taming and swing of that loop iteration are skipped.
 */
@Mixin(value = VillainSkill.class, remap = false)
public abstract class MixinVillainSkillArea {

    /**
     * Compile-time constant so it can be used in the injector annotations; one descriptor keeps
     * all six hooks on the same onPressed overload.
     */
    @Unique
    private static final String ON_PRESSED = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V";

    @ModifyExpressionValue(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$dropOwnSubordinates(
            List<LivingEntity> area, @Local(argsOnly = true) LivingEntity player) {
        // The filtered list replaces the query's result for all later use in onPressed; player is
        // onPressed's LivingEntity argument.
        return CharmAreaFilter.villainArea(player, area);
    }

    /**
     * A target without the effect is marked rejected and reported as having it, when
     * {@link CharmAreaFilter#villainContinue()} is on.
     */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hasEffect(Lnet/minecraft/core/Holder;)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$rejectedContinues(
            LivingEntity target, Holder<MobEffect> effect,
            Operation<Boolean> original, @Share("tensuraRebalanced$villainSkip") LocalBooleanRef rejected) {
        // The real check always runs first; the flag is set only when that check reports the
        // effect as missing.
        boolean hasEffect = original.call(target, effect);
        if (!hasEffect && CharmAreaFilter.villainContinue()) {
            rejected.set(true);
            // Reporting true sends onPressed down its has-effect path for this target, while the
            // flag set above makes the wrapped calls on that path skip.
            return true;
        }
        // With the effect present or villainContinue() off, the real answer is passed on and the
        // flag is left as it was.
        return hasEffect;
    }

    /**
     * A rejected target gets no temporary owner.
     */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/storage/ep/IExistence;setTemporaryOwner(Ljava/util/UUID;)V"),
            require = 1, allow = 1, remap = false)
    private void tensuraRebalanced$noOwnerForRejected(
            IExistence existence, UUID owner, Operation<Void> original,
            @Share("tensuraRebalanced$villainSkip") LocalBooleanRef rejected) {
        // Runs only for an unmarked target, so a marked one is given no temporary owner here.
        if (!rejected.get()) original.call(existence, owner);
    }

    // A rejected target keeps its current target.
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/SubordinateHelper;removeTarget(Lnet/minecraft/world/entity/Mob;)V"),
            require = 1, allow = 1, remap = false)
    private void tensuraRebalanced$keepTargetForRejected(
            Mob target, Operation<Void> original,
            @Share("tensuraRebalanced$villainSkip") LocalBooleanRef rejected) {
        // The flag is only read here, not cleared, so the tame and swing hooks still see it.
        if (!rejected.get()) original.call(target);
    }

    // A rejected target is not tamed.
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/entity/template/subclass/ISubordinate;tame(Lnet/minecraft/world/entity/player/Player;)V"),
            require = 1, allow = 1, remap = false)
    private void tensuraRebalanced$noTameForRejected(
            ISubordinate subordinate, Player player, Operation<Void> original,
            @Share("tensuraRebalanced$villainSkip") LocalBooleanRef rejected) {
        // Skipped likewise for a marked target; the flag is still left set.
        if (!rejected.get()) original.call(subordinate, player);
    }

    // The swing ends an iteration: a rejected one skips it and clears the flag for the next target.
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;swing(Lnet/minecraft/world/InteractionHand;Z)V"),
            require = 1, allow = 1, remap = false)
    private void tensuraRebalanced$endOfIteration(
            LivingEntity player, InteractionHand hand, boolean force, Operation<Void> original,
            @Share("tensuraRebalanced$villainSkip") LocalBooleanRef rejected) {
        // Example: target A lacks the effect, so the check marks it and the owner, removeTarget
        // and tame calls are skipped, and here the flag is cleared without a swing. Target B has
        // the effect, so the flag stays false and all four calls run.
        if (rejected.get()) {
            rejected.set(false);
        } else {
            // Unmarked targets get the swing as in the original code.
            original.call(player, hand, force);
        }
    }
}
