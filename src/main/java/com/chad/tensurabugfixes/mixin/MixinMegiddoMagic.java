/*
 * Wraps the two energy checks in MegiddoMagic so that, on the server and with the precheck setting
 * on, a failed location or charge test replaces the result of isOutOfEnergy with true, which the
 * caller then treats as out of energy. A separate hook watches the single-target lookup in
 * onPressed and sends a message when it returns null. Both precheck wrappers read the same setting
 * through tensuraRebalanced$precheck. When the checks pass, or on the client, the original call
 * runs with the same arguments.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.MegiddoSection;
import com.chad.tensurabugfixes.skillfixes.MegiddoSun;
import com.chad.tensurabugfixes.skillfixes.SkillFixMessages;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.water.MegiddoMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.water.WaterMagic;
import io.github.manasmods.tensura.entity.magic.barrier.MegiddoBubbleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With {@code precheckBeforeSpending} the cast conditions are checked before the
 * energy check, so a cast that cannot work is refused with a message instead of
 * spending. With {@code feedback} a missing single target is reported.
 */
@Mixin(value = MegiddoMagic.class, remap = false)
public abstract class MixinMegiddoMagic {
    /**
     * Mixin binds this to the target's own private method, so the body never runs. Its result
     * decides whether a mode 1 summon is checked below the caster.
     */
    @Shadow
    private boolean spawnMegiddoBelow(LivingEntity entity) {
        throw new AssertionError();
    }

    /**
     * Defaults to true, so both prechecks stay on unless the config turns them off.
     */
    private static boolean tensuraRebalanced$precheck() {
        return SkillFixesConfig.get(MegiddoSection.PRECHECK_BEFORE_SPENDING, true);
    }

    /** Refuses the summon in ultra-warm dimensions and where the checked
     *  position has no sunlight. */
    @WrapOperation(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$precheckSummon(LivingEntity entity, ManasSkillInstance instance, int mode,
            Operation<Boolean> original) {
        Level level = entity.level();
        // On the client, or when prechecks are off, every check is skipped and the original energy
        // check decides, so messages and sounds only go out from the server.
        if (!level.isClientSide() && tensuraRebalanced$precheck()) {
            if (level.dimensionType().ultraWarm()) {
                // Its return value is not used here; the ultra-warm test above alone decides the
                // refusal.
                WaterMagic.isWaterEvaporated(entity, level);
                SkillFixMessages.actionBar(entity, "tensura_bugfixes.skillfixes.megiddo.evaporated");
                return true;
            }
            // Mode 1 may summon below the caster; otherwise check above.
            double checkHeight = mode == 1 && spawnMegiddoBelow(entity) ? -5.0 : 20.0;
            // && binds tighter than ?:, so spawnMegiddoBelow is called only in mode 1. Example: a
            // caster at Y 64.3 in mode 1 with a summon below gives 59.3, which containing floors
            // to block Y 59; in any other case 84.3 gives 84.
            BlockPos checkPos = BlockPos.containing(entity.getX(), entity.getY() + checkHeight, entity.getZ());
            // Unlike the ultra-warm case, this refusal also plays the fail sound.
            if (!MegiddoSun.hasSunlight(level, checkPos)) {
                SkillFixMessages.actionBar(entity, "tensura_bugfixes.skillfixes.megiddo.no_sunlight");
                SkillFixMessages.failSound(entity);
                return true;
            }
        }
        // The same three arguments are passed on, so the normal energy handling is unchanged when
        // nothing refuses.
        return original.call(entity, instance, mode);
    }

    /** Refuses the beam when the bubble has no charge or no sunlight. */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;IF)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$precheckBeam(LivingEntity entity, ManasSkillInstance instance, int mode,
            float time, Operation<Boolean> original,
            @Local MegiddoBubbleEntity bubble) {
        // bubble is a local captured from onPressed; when it is null the checks are skipped and
        // only the original check runs.
        if (bubble != null && !entity.level().isClientSide() && tensuraRebalanced$precheck()) {
            MegiddoBubbleEntityInvoker invoker = (MegiddoBubbleEntityInvoker) bubble;
            // A charge of zero or less refuses, and it is tested before sunlight, so a dark
            // position with an empty bubble reports no charge.
            if (invoker.tensuraRebalanced$invokeGetCharge() <= 0) {
                SkillFixMessages.actionBar(entity, "tensura_bugfixes.skillfixes.megiddo.no_charge");
                return true;
            }
            if (!invoker.tensuraRebalanced$invokeHasSunlight()) {
                // Reuses a translation key from the tensura namespace rather than one of this
                // mod's own keys.
                SkillFixMessages.actionBar(entity, "tensura.ability.activation_failed.location_time");
                SkillFixMessages.failSound(entity);
                return true;
            }
        }
        // The float time argument is passed on unchanged along with the others.
        return original.call(entity, instance, mode, time);
    }

    /** Tells the caster when the single-target picker found nobody in range. */
    @ModifyExpressionValue(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZZ)Lnet/minecraft/world/entity/LivingEntity;"),
            require = 1, allow = 1, remap = false)
    private LivingEntity tensuraRebalanced$noTargetFeedback(LivingEntity target, @Local(argsOnly = true) LivingEntity entity) {
        // The target is returned as is in every case, so this only adds a message. The range is
        // cast to int, so a singleRange of 30.7 shows as 30.
        if (target == null && !entity.level().isClientSide()
                && SkillFixesConfig.get(MegiddoSection.FEEDBACK, true)) {
            SkillFixMessages.actionBar(entity, "tensura_bugfixes.skillfixes.megiddo.no_target",
                    (int) MegiddoMagic.CONFIG.singleRange);
        }
        return target;
    }
}
