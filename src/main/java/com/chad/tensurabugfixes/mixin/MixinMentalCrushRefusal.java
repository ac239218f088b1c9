/*
 * Wraps the energy check in MentalCrushMagic.onRelease. When the setting is on, it picks the
 * target itself using the shadowed CONFIG range. If that target has Spiritual Attack Nullification
 * toggled, it returns false without calling isOutOfEnergy. Otherwise the original check runs with
 * the same cost.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.magic.aspectual.mental.MentalCrushMagic;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When the targeted entity has Spiritual Attack Nullification toggled, the cast
 * is refused by the target, so it is let through without spending energy.
 */
@Mixin(value = MentalCrushMagic.class, remap = false)
public abstract class MixinMentalCrushRefusal {
    /**
     * Bound to the target class's static config; only its range is read here.
     */
    @Shadow
    @Final
    public static AspectualMagicConfig.MentalCrush CONFIG;

    @WrapOperation(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$refusalIsFree(LivingEntity entity, ManasSkillInstance instance,
            int cost, Operation<Boolean> original) {
        if (SkillFixesConfig.get(TensuraCostsSection.MENTAL_CRUSH_REFUSAL_FREE, true)) {
            // There is no side check here, so this lookup runs on whichever side calls onRelease
            // whenever the setting is on.
            LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, CONFIG.range, false, true);
            // Returning false means original.call is never reached, so isOutOfEnergy does not run
            // for this cast. A null target or one without the toggle falls through to the normal
            // check.
            if (target != null && SkillUtils.isSkillToggled(target, ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get()))
                return false;
        }
        return original.call(entity, instance, cost);
    }
}
