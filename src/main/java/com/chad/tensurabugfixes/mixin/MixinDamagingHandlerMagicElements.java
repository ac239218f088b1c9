package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.element.MagicElementBoosts;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.handler.DamagingHandler;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extends Tensura's elemental-boost switch (DamagingHandler.applyElementalBoost) so additional
 * magic-element damage sources also pick up the damage-type boost.
 *
 * We mutate the same Changeable Tensura passes in, so the boost folds into the final
 * damage like the built-in branches.
 */
@Mixin(value = DamagingHandler.class, remap = false)
public abstract class MixinDamagingHandlerMagicElements {

    /**
     * Not cancellable, so the stock switch still runs after this and any boost it applies stacks
     * on the value written here.
     */
    @Inject(
            method = "applyElementalBoost(Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)V",
            at = @At("HEAD"),
            remap = false
    )
    private static void tensuraRebalanced$magicElementBoost(final DamageSource damageSource,
                                                            final Changeable<Float> damage,
                                                            final CallbackInfo ci) {
        // Writes into the same Changeable the stock method reads next, so the order is this boost
        // first, then the built-in branch.
        MagicElementBoosts.apply(damageSource, damage);
    }
}
