/*
 * Hardens PossessionSkill.canPossess against skill instances that have no skill. Every getSkill
 * call inside canPossess is handed to CloneGuards.skillOf along with the original operation, which
 * decides what skill is returned. Every ManasSkill.equals call there answers false for a null
 * receiver while CloneGuards.enabled() is true. Together they let canPossess reach a negative
 * comparison instead of invoking equals on null.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.tensura.CloneGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Guards {@code PossessionSkill.canPossess} against skill instances that carry no skill.
 */
@Mixin(value = PossessionSkill.class, remap = false)
public abstract class MixinPossessionCloneGuard {

    /**
     * Must match canPossess's signature exactly (two entities, a skill, four doubles and a
     * boolean) or neither wrapper applies.
     */
    @Unique
    private static final String CAN_POSSESS =
            "canPossess(Lnet/minecraft/world/entity/LivingEntity;" +
            "Lnet/minecraft/world/entity/player/Player;" +
            "Lio/github/manasmods/manascore/skill/api/ManasSkill;DDDDZ)Z";

    /** Resolves the instance's skill through {@link CloneGuards}. */
    @WrapOperation(
            method = CAN_POSSESS,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;getSkill()Lio/github/manasmods/manascore/skill/api/ManasSkill;"),
            remap = false
    )
    private static ManasSkill tensuraRebalanced$skillLessClone(
            ManasSkillInstance instance,
            Operation<ManasSkill> original) {
        // Returns whatever skillOf yields, which may differ from what the original getSkill call
        // would return.
        return CloneGuards.skillOf(instance, original);
    }

    /**
     * A null skill compares as unequal instead of throwing, while the guards are enabled.
     */
    @WrapOperation(
            method = CAN_POSSESS,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkill;equals(Ljava/lang/Object;)Z"),
            remap = false
    )
    private static boolean tensuraRebalanced$nullSafeEquals(ManasSkill skill, Object other,
                                                            Operation<Boolean> original) {
        // With the guards disabled, a null skill still goes to the original call, which then
        // invokes equals on null.
        if (skill == null && CloneGuards.enabled()) return false;
        return original.call(skill, other);
    }
}
