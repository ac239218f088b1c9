package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * {@link AscensionMiscSection#modeKeyedCooldowns} - Magicule Nourishment and Magnetized Vacuum set their
 * cooldown on a fixed mode. With the keying on, the cooldown is set on the mode that was actually pressed.
 */
@Pseudo
@Mixin(targets = {"com.simplygray.tensuraaddon.skill.MagiculeNourishmentSkill",
        "com.simplygray.tensuraaddon.skill.MagnetizedVacuumSkill"},
        remap = false)
public abstract class MixinAscensionModeKeyedCooldowns {

    // Wraps only the setCoolDown call inside onPressed, so one injector covers both skill classes.
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "setCoolDown(II)V"), remap = false)
    private void tensuraRebalanced$cooldownOnMode(ManasSkillInstance instance, int coolDown, int mode,
            Operation<Void> original, @Local(argsOnly = true, ordinal = 1) int modeArg) {
        // modeArg is the second int parameter of onPressed (ordinal 1), which is the pressed mode.
        // When keying is off, the cooldown is applied exactly as the skill itself asked.
        original.call(instance, coolDown, AscensionMiscSection.modeKeyedCooldowns() ? modeArg : mode);
    }
}
