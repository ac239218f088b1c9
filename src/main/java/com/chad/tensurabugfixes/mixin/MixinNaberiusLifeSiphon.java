/*
 * Wraps the target lookup in the handler's static deathlessLifeSiphon. It always runs the original
 * lookup first, then turns its result into null when the siphon protection setting is on and
 * ProtectedTargets reports the target as protected for the caster.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.NaberiusSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Keeps the life siphon from picking a target that is protected for the
 * caster.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.shades.NaberiusCombatStanceHandler", remap = false)
public abstract class MixinNaberiusLifeSiphon {
    /**
     * The handler is static because the target method is static; Mixin needs the two to match.
     */
    @WrapOperation(method = "deathlessLifeSiphon(Lcom/github/wal_bos/moreskills/ability/skill/shades/NaberiusSkill;Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private static LivingEntity tensuraRebalanced$noProtectedSiphonTarget(LivingEntity entity, double range,
            boolean body, Operation<LivingEntity> original) {
        // The original lookup always runs first with unchanged range and flag, so this can only
        // remove a target, never add one.
        LivingEntity target = original.call(entity, range, body);
        // A protected target counts as no target at all.
        if (target != null && NaberiusSection.siphonProtectedTargets()
                && ProtectedTargets.isProtected(entity, target)) return null;
        // Any other result, including null from the original lookup, is returned unchanged.
        return target;
    }
}
