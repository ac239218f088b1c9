/*
 * Wraps three calls inside the Timeless Mage skill: the target lookup of the Zoltraak damage tick,
 * the life set on the held beam's projectile, and the target lookup of Magic Dominate. Each target
 * wrapper calls the original lookup first and returns null in place of a rejected target, so the
 * skill behaves as if nothing was aimed at. The life wrapper only ever lowers the value passed on.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TimelessMageSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.entity.TensuraProjectile;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Timeless Mage: Zoltraak drops protected targets, the held beam's projectile
 * life is capped, and Magic Dominate refuses protected targets and targets
 * whose skills may not be plundered.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.TimelessMageSkill", remap = false)
public abstract class MixinTimelessMageSkill {

    @Unique private static final ThreadLocal<Boolean> TRB_UNPAID = new ThreadLocal<>();

    /** A protected target is dropped, never retargeted. */
    @WrapOperation(method = "tickZoltraakDamage(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$zoltraakTarget(
            LivingEntity caster, double range, boolean magicTrajectory,
            Operation<LivingEntity> original) {
        // When the lookup finds nothing, its null is passed straight back.
        LivingEntity target = original.call(caster, range, magicTrajectory);
        if (target == null) return null;
        // With the filter switch off, a protected target is still returned and hit.
        if (TimelessMageSection.targetFilter()
                && ProtectedTargets.isProtected(caster, target)) return null;
        return target;
    }

    /** Caps the beam projectile's life; 0 disables. */
    @WrapOperation(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/entity/TensuraProjectile;setLife(I)V"),
            remap = false)
    private void tensuraRebalanced$capBeamLife(TensuraProjectile projectile,
            int life, Operation<Void> original) {
        // With a cap of 60, a requested life of 200 becomes 60 and a life of 40 stays 40. A cap of
        // zero or less passes the life through unchanged.
        int cap = com.chad.tensurabugfixes.config.skillfixes.TimelessMageSection.beamLifeCap();
        original.call(projectile, cap > 0 ? Math.min(life, cap) : life);
    }

    /** Dominate: protected targets and targets barred from skill plunder are
     *  refused, and the caster is told why. */
    @WrapOperation(method = "magicDominate(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$dominateTarget(
            LivingEntity caster, double range, boolean magicTrajectory,
            Operation<LivingEntity> original) {
        LivingEntity target = original.call(caster, range, magicTrajectory);
        // Both refusal rules hang on one switch, and with it off the target is returned as found.
        if (target == null || !TimelessMageSection.dominatePlunderRules()) return target;
        // Protection is checked first, so a target that is both protected and barred from plunder
        // gets only the protected message.
        if (ProtectedTargets.isProtected(caster, target)) {
            AddonTargetRules.tell(caster,
                    "tensura_bugfixes.skillfixes.addons.protected_target", target.getDisplayName());
            return null;
        }
        // The refusal returns null after telling the caster, so the dominate logic receives no
        // target.
        if (AddonTargetRules.noSkillPlunder(target)) {
            AddonTargetRules.tell(caster,
                    "tensura_bugfixes.skillfixes.addons.no_skill_plunder", target.getDisplayName());
            return null;
        }
        return target;
    }

}
