package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.LustSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Config-gated energy checks in {@code LustSkill.onPressed(...)}, picked out by the
 * ordinal of their {@code isOutOfEnergy} call.
 *
 * <h3>1. Rebirth – ordinal {@code 1}</h3>
 * With {@code LUST_REBIRTH_FREE} on, the check called with {@code 2} never reports
 * a lack of energy.
 *
 * <h3>2. Embrace – ordinal {@code 3}</h3>
 * With {@code LUST_EMBRACE_SINGLE_CHARGE} on, the check called with {@code 3} never
 * reports a lack of energy.
 */
@Mixin(value = LustSkill.class, remap = false)
public abstract class MixinLustSkillCosts {

    /**
     * The full descriptor of onPressed; both wrappers below share it.
     */
    @Unique
    private static final String TO = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)V";

    /**
     * Both injectors match this call by ordinal, so any extra isOutOfEnergy call placed earlier in
     * onPressed shifts which check each one hits. require/allow = 1 makes such a shift fail loudly
     * instead of silently wrapping the wrong call.
     */
    @Unique
    private static final String ENERGY =
            "Lio/github/manasmods/tensura/util/EnergyHelper;"
                    + "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z";

    /**
     * Ordinal 1 means the second isOutOfEnergy call in onPressed, counting from 0.
     */
    @WrapOperation(method = TO, at = @At(value = "INVOKE", target = ENERGY, ordinal = 1),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$rebirthIsFree(final LivingEntity livingEntity,
                                                    final ManasSkillInstance instance,
                                                    final int consume,
                                                    final Operation<Boolean> operation) {
        // The consume value is checked as well as the ordinal, so a call site that moved and now
        // passes another cost is not made free by mistake.
        if (consume == 2
                && SkillFixesConfig.get(TensuraCostsSection.LUST_REBIRTH_FREE, true)) {
            // Returning false reports enough energy without running the check, so no energy is
            // consumed by it.
            return false;
        }

        return operation.call(livingEntity, instance, consume);
    }

    /**
     * Ordinal 3 means the fourth isOutOfEnergy call in onPressed. It is gated by both the ordinal
     * and consume == 3.
     */
    @WrapOperation(method = TO, at = @At(value = "INVOKE", target = ENERGY, ordinal = 3),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$embraceChargedOnce(final LivingEntity livingEntity,
                                                         final ManasSkillInstance instance,
                                                         final int consume,
                                                         final Operation<Boolean> operation) {
        if (consume == 3
                && SkillFixesConfig.get(TensuraCostsSection.LUST_EMBRACE_SINGLE_CHARGE, true)) {
            return false;
        }

        return operation.call(livingEntity, instance, consume);
    }
}
