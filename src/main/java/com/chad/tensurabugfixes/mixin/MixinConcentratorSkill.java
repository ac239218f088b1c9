/*
 * Skips the Concentrator skill's tick and hold logic once the holder's magicule is at or above the
 * base maximum. Both hooks run at HEAD and share the atCap check. onTick is cancelled outright,
 * while onHeld returns true without running its body. The cap switch is read through
 * SkillFixesConfig with a default of true, so the cap applies unless the switch is set off.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.LegacySwitchesSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Concentrator: does nothing while the holder's magicule is already at or
 * above the base maximum. {@code onTick} is cancelled and {@code onHeld}
 * returns true so the hold continues. Controlled by the Concentrator cap
 * switch (default on).
 */
@Mixin(targets = "com.github.hvnbael.trnightmare.main.extras.ConcentratorSkill", remap = false)
public abstract class MixinConcentratorSkill {

    /**
     * Example: magicule 1000 against a base max of 1000 counts as at cap, so the skill is skipped.
     * At 999 the skill's own code runs.
     */
    private static boolean tensuraRebalanced$atCap(LivingEntity entity) {
        // With the switch off, the holder is never at cap and both original methods always run.
        if (!SkillFixesConfig.get(LegacySwitchesSection.CONCENTRATOR_CAP, true)) {
            return false;
        }
        return TensuraStorages.getExistenceFrom(entity).getMagicule()
                >= EnergyHelper.getBaseMaxMagicule(entity);
    }

    @Inject(
            method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void tensuraRebalanced$capOnTick(ManasSkillInstance instance,
                                             LivingEntity entity,
                                             CallbackInfo ci) {
        // Cancelling at HEAD skips the entire tick body.
        if (tensuraRebalanced$atCap(entity)) {
            ci.cancel();
        }
    }

    @Inject(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void tensuraRebalanced$capOnHeld(ManasSkillInstance instance,
                                             LivingEntity entity,
                                             int ticksHeld,
                                             int compassTicks,
                                             CallbackInfoReturnable<Boolean> cir) {
        if (tensuraRebalanced$atCap(entity)) {
            // setReturnValue cancels the method and returns true, so the hold continues while the
            // skill's own onHeld logic is skipped.
            cir.setReturnValue(true);
        }
    }
}
