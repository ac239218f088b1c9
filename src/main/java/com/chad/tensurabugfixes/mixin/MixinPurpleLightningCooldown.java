/*
 * Hooks the add-on Purple Lightning skill's onRelease so that PurpleLightningCooldown.apply runs
 * with the skill instance, the releasing entity and the factor argument. The injection sits just
 * after the addMasteryPoint call. It therefore runs each time that call is reached and sees the
 * instance after the mastery point is added. @Pseudo leaves it inactive without the add-on.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.element.PurpleLightningCooldown;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies {@link PurpleLightningCooldown} in Purple Lightning's {@code onRelease}, right after
 * the skill adds its mastery point.
 */
@Pseudo
@Mixin(
        targets = "com.simplygray.tensuraaddon.skill.PurpleLightningSkill",
        remap = false
)
public abstract class MixinPurpleLightningCooldown {

    @Inject(
            method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V",
                    shift = At.Shift.AFTER),
            remap = false
    )
    private void tensuraRebalanced$thunderCooldown(ManasSkillInstance ultimate,
                                                   LivingEntity entity, int time, int modeState, int factor,
                                                   CallbackInfo ci) {
        // Of the signature's extra arguments, time and modeState are accepted only to match it.
        // Just the instance, entity and factor are passed on.
        PurpleLightningCooldown.apply(ultimate, entity, factor);
    }
}
