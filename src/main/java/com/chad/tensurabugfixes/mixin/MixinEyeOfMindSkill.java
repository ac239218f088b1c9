/*
 * Wraps the target lookup in EyeOfMindSkill.pressAnalysis. When the option is on and the found
 * target is marked as protected from skill plunder, the caster is told and the lookup returns null
 * instead of the target.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.EyeOfMindSkill", remap = false)
public abstract class MixinEyeOfMindSkill {

    @WrapOperation(method = "pressAnalysis(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$analysisTarget(LivingEntity caster, double range, boolean canHitPlayers,
                                                           Operation<LivingEntity> original) {
        // The range and the canHitPlayers flag are passed through unchanged.
        LivingEntity target = original.call(caster, range, canHitPlayers);
        // A null target, a disabled option or an unprotected target all return the original lookup
        // result.
        if (target == null || !AscensionMiscSection.eyeOfMindTags()
                || !AddonTargetRules.noSkillPlunder(target)) {
            return target;
        }
        // the target is protected from skill plunder: tell the caster and pick no target
        AddonTargetRules.tell(caster, "tensura_bugfixes.skillfixes.addons.no_skill_plunder",
                target.getDisplayName());
        // Returning null gives pressAnalysis the same result as a lookup that found no entity.
        return null;
    }
}
