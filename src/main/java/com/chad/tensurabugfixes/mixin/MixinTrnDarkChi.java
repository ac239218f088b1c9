/*
 * Changes two calls inside Dark Chi Release's onPressed when TrnSkillsSection.darkChiFix() is on.
 * The entity from the targeting lookup is dropped if ProtectedTargets marks it as protected for
 * the user. The cooldown value is passed through TrnRules.ticksToSeconds before it is set. With
 * the switch off, both calls see their original values.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Dark Chi Release. Protected targets are never picked, and the cooldown is converted before it is set.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.DarkChiRelease", remap = false)
public abstract class MixinTrnDarkChi {

    /**
     * Hand-written descriptor used by both wrappers. Because remap = false, it must match the
     * onPressed signature exactly.
     */
    private static final String ON_PRESSED =
            "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;II)V";

    /** Never return a protected entity as the target. */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/util/TRNHelper;" +
                            "getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)" +
                            "Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false
    )
    private LivingEntity tensuraRebalanced$neverAnAlly(LivingEntity entity, double range, boolean fromEye,
                                                       Operation<LivingEntity> original) {
        // The lookup always runs first, with the caller's range and eye flag unchanged.
        LivingEntity target = original.call(entity, range, fromEye);
        // A missing target or a disabled fix both return the lookup's result as it is.
        if (target == null || !TrnSkillsSection.darkChiFix()) return target;
        // A protected target is replaced by null, so onPressed receives no target from this call.
        return ProtectedTargets.isProtected(entity, target) ? null : target;
    }

    /** The cooldown is given in ticks; converted to seconds when the fix is on. */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/compat/tensura/" +
                            "SkillInstanceCompat;setCooldownForInstance(Lio/github/manasmods/manascore/skill/api/" +
                            "ManasSkillInstance;I)V"),
            remap = false
    )
    private void tensuraRebalanced$ticksAsTicks(ManasSkillInstance skill, int ticks,
                                                Operation<Void> original) {
        // The same switch as the targeting fix controls this conversion. When it is off, the tick
        // count is passed unchanged.
        original.call(skill, TrnSkillsSection.darkChiFix() ? TrnRules.ticksToSeconds(ticks) : ticks);
    }
}
