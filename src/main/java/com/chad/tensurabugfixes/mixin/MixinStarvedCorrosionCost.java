/*
 * Replaces the result of StarvedSkill.getMagiculeCost at its head while the STARVED_CORROSION_COST
 * switch is on. SkillFixesConfig.get reads that switch with true as its second argument. When the
 * switch is on, the upstream cost body never runs and the price depends only on the mode. When it
 * is off, upstream computes the cost as before.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.StarvedSkill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While enabled, Starved charges its configured Corrosion cost for mode 0 and nothing for the other
 * modes.
 */
@Mixin(value = StarvedSkill.class, remap = false)
public abstract class MixinStarvedCorrosionCost {

    /**
     * Shadows the skill's static Starved config, so the Corrosion price is read from
     * magiculeCostCorrosion on every call rather than copied once.
     */
    @Shadow @Final private static UniqueSkillConfig.Starved CONFIG;

    /**
     * The injection is cancellable, so setting the return value skips the rest of getMagiculeCost.
     */
    @Inject(
            method = "getMagiculeCost(Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)D",
            at = @At("HEAD"), cancellable = true, remap = false
    )
    private void tensuraRebalanced$corrosionCostOnCorrosion(final LivingEntity entity,
                                                            final ManasSkillInstance instance,
                                                            final int mode,
                                                            final CallbackInfoReturnable<Double> cir) {
        // When the switch reads false, nothing is set and the original method computes the cost.
        if (!SkillFixesConfig.get(TensuraCostsSection.STARVED_CORROSION_COST, true)) return;
        // Mode 0 pays magiculeCostCorrosion, and every other mode, for example 2, costs 0.0.
        cir.setReturnValue(mode == 0 ? CONFIG.magiculeCostCorrosion : 0.0);
    }
}
