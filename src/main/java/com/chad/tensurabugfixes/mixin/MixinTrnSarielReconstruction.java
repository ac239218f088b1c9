/*
 * A mixin on SarielSkill that changes two reads inside tickReconstruction: the entity's tick
 * counter and the magicule check. Both read the same config switch on every call, so turning it on
 * changes them together, and turning it off returns both to the original values and helper.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnDeadCodeSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * TRN - Sariel reconstruction tick.
 *
 * <p>With {@code sarielReconstruction} on, the {@code tickCount} read in
 * {@code SarielSkill.tickReconstruction} yields 0 and the magicule check goes through
 * {@code EnergyHelper.isOutOfEnergy} instead of TRN's {@code LegacySkillHelper.outOfMagicule}.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.SarielSkill", remap = false)
public abstract class MixinTrnSarielReconstruction {

    /**
     * Both hooks must name this exact descriptor to match the same tickReconstruction method.
     */
    private static final String TICK =
            "tickReconstruction(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;)V";

    /**
     * With no ordinal given, every GETFIELD of tickCount in tickReconstruction is rewritten, not
     * only the first.
     */
    @ModifyExpressionValue(method = TICK,
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/world/entity/LivingEntity;tickCount:I",
                    opcode = Opcodes.GETFIELD),
            remap = false)
    private int tensuraRebalanced$everySkillTick(int tickCount) {
        // For example, an entity at tickCount 1234 reads as 0 here while the switch is on,
        // whatever its real age.
        return TrnDeadCodeSection.sarielReconstruction() ? 0 : tickCount;
    }

    /**
     * The entity and magicule amount given to outOfMagicule are passed through, so the replacement
     * check uses the same cost.
     */
    @WrapOperation(method = TICK,
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/compat/tensura/LegacySkillHelper;"
                            + "outOfMagicule(Lnet/minecraft/world/entity/LivingEntity;D)Z"),
            remap = false)
    private boolean tensuraRebalanced$payThePulse(LivingEntity entity, double magicule,
                                                  Operation<Boolean> original) {
        // The original helper is not called on this path.
        if (TrnDeadCodeSection.sarielReconstruction()) {
            // Checked with no aura component, only the magicule amount.
            return EnergyHelper.isOutOfEnergy(entity, 0.0D, magicule);
        }
        // With the switch off, the original helper runs with the same arguments.
        return original.call(entity, magicule);
    }
}
