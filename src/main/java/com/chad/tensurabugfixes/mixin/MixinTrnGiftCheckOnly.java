/*
 * Raises a thread-local flag around the first `outOfMagicule` call (ordinal 0) in
 * `GiftSkill.tryAddDivineProtectionSubSkill`. Code reading `TrnGuards.LEGACY_CHECK_ONLY` can then
 * tell that call apart from other calls on the same thread.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Marks the first {@code outOfMagicule} call in {@code tryAddDivineProtectionSubSkill} as check-only
 * for the calling thread while it runs.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.GiftSkill", remap = false)
public abstract class MixinTrnGiftCheckOnly {

    private static final String OUT_OF_MAGICULE = "Lcom/github/hvnbael/trnightmare/compat/tensura/LegacySkillHelper;outOfMagicule(Lnet/minecraft/world/entity/LivingEntity;D)Z";

    @WrapOperation(method = "tryAddDivineProtectionSubSkill(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z", at = @At(value = "INVOKE", target = OUT_OF_MAGICULE, ordinal = 0), remap = false)
    private boolean tensuraRebalanced$checkOnly(final LivingEntity entity, final double amount, final Operation<Boolean> original) {
        // Set before the call so the flag holds for the whole duration of `outOfMagicule`.
        TrnGuards.LEGACY_CHECK_ONLY.set(Boolean.TRUE);
        try {
            return original.call(entity, amount);
        } finally {
            // The finally block clears the flag even if the call throws, so it does not carry over
            // to later calls on this thread. It writes FALSE rather than restoring any earlier
            // value.
            TrnGuards.LEGACY_CHECK_ONLY.set(Boolean.FALSE);
        }
    }
}
