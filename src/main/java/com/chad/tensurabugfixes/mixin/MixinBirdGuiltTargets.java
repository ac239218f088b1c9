package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@link ProtectedTargets} - {@code JudgementBirdSkill.addGuilt} adds guilt without a protection check;
 * it is cancelled when the two entities are protected from each other.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.JudgementBirdSkill", remap = false)
public abstract class MixinBirdGuiltTargets {

    /**
     * Cancelling at HEAD means no guilt is recorded at all.
     */
    @Inject(method = "addGuilt", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$guilt(LivingEntity owner, LivingEntity target, CallbackInfo ci) {
        // The arguments go target first, then owner, the reverse of the isFoe check.
        if (AscensionMiscSection.birdProtectedTargets()
                && ProtectedTargets.isProtected(target, owner)) {
            ci.cancel();
        }
    }
}
