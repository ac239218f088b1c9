package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Marks the first {@code outOfMagicule} call in {@code TornadoSkill.WindSickleStorm} as a check only, by setting
 * {@link TrnGuards#LEGACY_CHECK_ONLY} for the duration of that call.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.TornadoSkill", remap = false)
public abstract class MixinTrnTornadoCheckOnly {

    private static final String OUT_OF_MAGICULE = "Lcom/github/hvnbael/trnightmare/compat/tensura/LegacySkillHelper;outOfMagicule(" +
            "Lnet/minecraft/world/entity/LivingEntity;D)Z";

    // The flag is set only while this one call runs.
    @WrapOperation(method = "WindSickleStorm(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE", ordinal = 0, target = OUT_OF_MAGICULE), remap = false)
    private boolean tensuraRebalanced$checkOnly(LivingEntity caster, double cost, Operation<Boolean> original) {
        // Only the first outOfMagicule call, ordinal 0, is marked; later calls in WindSickleStorm
        // run with the flag unset.
        TrnGuards.LEGACY_CHECK_ONLY.set(true);
        try {
            return original.call(caster, cost);
        } finally {
            // The flag is cleared in finally, so an exception cannot leave later magicule calls
            // treated as checks only.
            TrnGuards.LEGACY_CHECK_ONLY.set(false);
        }
    }
}
