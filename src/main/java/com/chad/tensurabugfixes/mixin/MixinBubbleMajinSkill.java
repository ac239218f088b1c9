/*
 * Wraps the target lookup in pressCandyBeam so that, when the filter is on, the aimed entity
 * passes through AddonTargetRules before the beam uses it. A target the caster may not devour is
 * replaced with null, and the caster gets a message naming the target and the reason.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MajinCandySection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With its target filter on, the candy beam drops a target the caster
 * may not devour and tells the caster why.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.BubbleMajinSkill", remap = false)
public abstract class MixinBubbleMajinSkill {

    @WrapOperation(method = "pressCandyBeam(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$beamTarget(LivingEntity entity, double range, boolean canHitPlayers,
                                                      Operation<LivingEntity> original) {
        LivingEntity aimed = original.call(entity, range, canHitPlayers);
        // A null or dead target passes through unchanged and produces no message.
        if (aimed == null || !aimed.isAlive()) return aimed;
        if (MajinCandySection.targetFilter() && AddonTargetRules.mayNotDevour(entity, aimed)) {
            // The no-skill-plunder message is used only when the target carries that flag and is
            // not protected. A protected target always gets the protected-target message, even if
            // it is also plunder-immune.
            AddonTargetRules.tell(entity,
                    AddonTargetRules.noSkillPlunder(aimed) && !ProtectedTargets.isProtected(entity, aimed)
                            ? "tensura_bugfixes.skillfixes.addons.no_skill_plunder"
                            : "tensura_bugfixes.skillfixes.addons.protected_target",
                    aimed.getDisplayName());
            // Null is returned, so pressCandyBeam sees the same result as the lookup finding
            // nothing.
            return null;
        }
        return aimed;
    }
}
