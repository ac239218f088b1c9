/*
 * Runs at the return of the addon's static isFoe check and can turn a true answer into false, when
 * the config flag is on and ProtectedTargets protects the target from the owner. A false answer is
 * never changed.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link ProtectedTargets} - {@code BirdSkill.isFoe} ignores protection; a protected target is never a foe.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.BirdSkill", remap = false)
public abstract class MixinBirdProtectedTargets {

    @Inject(method = "isFoe", at = @At("RETURN"), cancellable = true, remap = false)
    private static void tensuraBugFixes$foe(LivingEntity owner, LivingEntity target,
            CallbackInfoReturnable<Boolean> cir) {
        // The original result is tested first, so a non-foe skips both the config read and the
        // protection check. getReturnValueZ reads the boolean without boxing.
        if (cir.getReturnValueZ()
                && AscensionMiscSection.birdProtectedTargets()
                && ProtectedTargets.isProtected(owner, target)) {
            // Only a true result reaches this line and is flipped, so the hook can remove foes but
            // never add them.
            cir.setReturnValue(false);
        }
    }
}
