/*
 * Wraps the target lookup in Perfect Analysis. A found target becomes null, as if nothing were
 * aimed at, when the eyeOfMindTags toggle is on and the target is either marked against skill
 * plunder or protected from the user.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** All-Seeing Truth's Perfect Analysis finds no target that is marked against
 *  skill plunder or protected from the user.
 *
 *  @Pseudo: the skill lives in an optional addon. */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.AllSeeingTruthSkill", remap = false)
public abstract class MixinAllSeeingTruthTargets {

    @WrapOperation(
            method = "pressPerfectAnalysis",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraBugFixes$protectedCopy(LivingEntity user, double range, boolean canHitPlayers,
                                                       Operation<LivingEntity> getTargetingEntity) {
        // The original lookup always runs first and only a non-null result is tested; with the
        // toggle off, the result passes through unchanged.
        LivingEntity target = getTargetingEntity.call(user, range, canHitPlayers);
        // Either check alone is enough: a plunder-marked target is dropped even when it is not
        // protected from this user.
        if (target != null && AscensionMiscSection.eyeOfMindTags()
                && (AddonTargetRules.noSkillPlunder(target) || ProtectedTargets.isProtected(user, target)))
            return null;
        return target;
    }
}
