/*
 * While the damage-cancellation toggle is on, makes BloodSpellEntity's static isEnemy answer false
 * for a target the caster protects; in every other case the original check runs unchanged.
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
 * Blood spells no longer count protected creatures as enemies while
 * the damage-cancellation fix is on.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.entity.BloodSpellEntity", remap = false)
public abstract class MixinBloodSpellEnemies {

    /**
     * Setting a value at the head skips the original check. Unprotected targets still go through
     * the spell's own enemy test, so this can only remove enemies and never add them.
     */
    @Inject(method = "isEnemy", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$enemy(LivingEntity caster, LivingEntity target,
                                              CallbackInfoReturnable<Boolean> cir) {
        if (AscensionMiscSection.respectDamageCancellation()
                && ProtectedTargets.isProtected(caster, target)) {
            cir.setReturnValue(false);
        }
    }
}
