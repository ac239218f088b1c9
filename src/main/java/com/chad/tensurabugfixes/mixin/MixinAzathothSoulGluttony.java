package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.VoidGodSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import io.github.manasmods.tensura.entity.magic.beam.GluttonyMistProjectile;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@link VoidGodSection#blackHoleTargetFilter} - Azathoth's {@code devourTarget} runs with no protection
 * check; cancel it for a target that {@link ProtectedTargets} protects from the owner.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.azathoth.AzathothSoulGluttonyHelper", remap = false)
public abstract class MixinAzathothSoulGluttony {

    /**
     * HEAD with cancel stops the devour before it has any effect on the target.
     */
    @Inject(method = "devourTarget(Lio/github/manasmods/tensura/entity/magic/beam/GluttonyMistProjectile;"
            + "Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$skipProtected(GluttonyMistProjectile projectile, LivingEntity target,
            LivingEntity owner, CallbackInfo ci) {
        // The owner is passed first, meaning the check asks whether the target is protected from
        // the owner.
        if (VoidGodSection.blackHoleTargetFilter() && ProtectedTargets.isProtected(owner, target)) {
            ci.cancel();
        }
    }
}
