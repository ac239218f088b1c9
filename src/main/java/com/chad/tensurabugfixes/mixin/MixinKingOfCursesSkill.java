package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonCosts;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * King of Curses: in mode 3 the caster's aura share is checked before the magicule charge, so a
 * caster short on aura is told so and the cast reports out of magicule.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.KingOfCursesSkill", remap = false)
public abstract class MixinKingOfCursesSkill {

    /**
     * Replaces the magicule check that onPressed makes. A positive return is read as out of
     * magicule, so the cast stops without a charge.
     */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At(value = "INVOKE",
        target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfMagiculeConsuming(Lnet/minecraft/world/entity/LivingEntity;D)D"), remap = false)
    private double tensuraRebalanced$shrineAuraFirst(LivingEntity entity, double cost,
                                                     Operation<Double> original,
                                                     @Local(argsOnly = true, ordinal = 1) int mode) {
        // Mode 3: when the aura share is short, refuse before anything is charged.
        if (mode == 3 && AscensionMiscSection.shrinePrecheck()
            && !AddonCosts.hasAuraShare(entity, 0.3)) {
            // The caster is told about the aura shortfall before the cast fails.
            AddonTargetRules.tell(entity, "tensura.skill.lack_aura");
            // At least 1.0, so the result still reads as out of magicule even when the cost is 0
            // or negative.
            return Math.max(1.0, cost);
        }
        return original.call(entity, cost);
    }
}
