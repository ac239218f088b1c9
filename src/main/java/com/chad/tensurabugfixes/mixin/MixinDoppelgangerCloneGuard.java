/*
 * Intercepts every ManasSkillInstance.getSkill() call in DoppelgangerMagic's onHeld and
 * onSubordinateDeath and returns whatever CloneGuards.skillOf yields for that instance.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.tensura.CloneGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.aspectual.misc.DoppelgangerMagic;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes DoppelgangerMagic's {@code getSkill()} lookups in {@code onHeld} and
 * {@code onSubordinateDeath} through {@link CloneGuards#skillOf}.
 */
@Mixin(value = DoppelgangerMagic.class, remap = false)
public abstract class MixinDoppelgangerCloneGuard {

    /**
     * Listing both descriptors applies one wrapper to both methods, and each matching getSkill()
     * call in them is wrapped.
     */
    @WrapOperation(
            method = {"onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V"},
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;getSkill()Lio/github/manasmods/manascore/skill/api/ManasSkill;"),
            remap = false
    )
    private ManasSkill tensuraRebalanced$skillLessClone(final ManasSkillInstance instance,
                                                        final Operation<ManasSkill> original) {
        // The original operation is handed over instead of being called here, so CloneGuards
        // decides whether the real getSkill() runs and what the caller receives.
        return CloneGuards.skillOf(instance, original);
    }
}
