package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnBattlewillSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.BattlewillCosts;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Battle Mode (BattleModeSkill) aura cost, each part behind its config option:
 *
 * <p>- with the battle mode drain option, the {@code tickCount} read in {@code onTick} becomes 0;
 * <p>- with the configured-cost option, the energy check is given the aura cost from
 * {@code BattlewillCosts.auraCost} and no second amount;
 * <p>- drains that {@code BattlewillCosts.skipDrain} rejects for {@code AURA} are skipped and
 * reported as paid.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.battlewill.BattleModeSkill", remap = false)
public abstract class MixinTrnBattleMode {

    private static final String ON_TICK =
            "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;)V";

    /** The tickCount read in onTick becomes 0. */
    @ModifyExpressionValue(method = ON_TICK,
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/world/entity/LivingEntity;tickCount:I",
                    opcode = Opcodes.GETFIELD),
            remap = false)
    private int tensuraRebalanced$everySkillTick(int tickCount) {
        // A tickCount of 0 makes any tick-interval check in onTick fire on every skill tick.
        return TrnBattlewillSection.battleModeDrain() ? 0 : tickCount;
    }

    /**
     * Checks the configured aura cost (scaled by 5 with the drain option on) instead of the
     * amounts passed upstream.
     */
    @WrapOperation(method = ON_TICK,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;" +
                            "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z"),
            remap = false)
    private boolean tensuraRebalanced$chargeAura(LivingEntity entity, double aura, double magicule,
                                                 Operation<Boolean> original) {
        if (!TrnBattlewillSection.chargeConfiguredCost()) return original.call(entity, aura, magicule);
        // With the per-tick drain on, the cost is scaled by 5, matching the check running every
        // tick instead of on an interval.
        double costMultiplier = TrnBattlewillSection.battleModeDrain() ? 5.0 : 1.0;
        // The whole cost goes in the first amount; passing 0.0 for the second keeps it from being
        // counted twice.
        return original.call(entity, BattlewillCosts.auraCost(aura, magicule, costMultiplier), 0.0);
    }

    /**
     * Skips the drain when {@code BattlewillCosts.skipDrain} says so for the aura drain type,
     * reporting it as successful.
     */
    @WrapOperation(method = ON_TICK,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;drainEnergy(" +
                            "Lnet/minecraft/world/entity/LivingEntity;" +
                            "Lnet/minecraft/world/entity/Entity;DZLio/github/manasmods/tensura/util/" +
                            "EnergyHelper$DrainType;Lio/github/manasmods/tensura/util/" +
                            "EnergyHelper$GainType;)Z"),
            remap = false)
    private boolean tensuraRebalanced$noSecondDrain(LivingEntity entity, Entity source,
                                                    double amount, boolean practiceMode,
                                                    EnergyHelper.DrainType type, EnergyHelper.GainType gain,
                                                    Operation<Boolean> original) {
        // A skipped drain returns true so onTick carries on as if it was paid.
        if (BattlewillCosts.skipDrain(type, EnergyHelper.DrainType.AURA)) return true;
        return original.call(entity, source, amount, practiceMode, type, gain);
    }

}
