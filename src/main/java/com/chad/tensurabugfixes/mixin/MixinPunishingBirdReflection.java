/*
 * Cancels the add-on Punishing Bird skill's onHurt handler at its start when three things hold:
 * the incoming damage has a causing entity, AscensionMiscSection.birdProtectedTargets() is on, and
 * ProtectedTargets.isProtected reports the attacker protected from the damaged entity. @Pseudo
 * leaves it inactive when the add-on is absent.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops the Punishing Bird skill's damage handler when the attacker is protected from the
 * damaged entity.
 */
@Pseudo
@Mixin(
        targets = "com.simplygray.tensuraaddon.skill.PunishingBirdSkill",
        remap = false
)
public abstract class MixinPunishingBirdReflection {

    @Inject(
            method = "onHurt",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void tensuraBugFixes$reflect(LivingIncomingDamageEvent event, CallbackInfo ci) {
        Entity attacker = event.getSource().getEntity();
        // Damage without a causing entity always reaches the original handler, before the config
        // is even read.
        if (attacker == null) return;
        if (!AscensionMiscSection.birdProtectedTargets()) return;
        // The damaged entity is passed first and the attacker second.
        if (ProtectedTargets.isProtected(event.getEntity(), attacker)) ci.cancel();
    }
}
