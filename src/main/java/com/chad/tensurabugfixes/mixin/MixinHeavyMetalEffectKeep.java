/*
 * At each return from HeavyMetalEffect.applyEffectTick, a false result is turned into true while
 * the heavyMetalLasts option is on, so the tick never signals that the effect should end. A true
 * result is always left as it is.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.LiveFixes150Section;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the Heavy Metal effect running when its tick would end it, as long
 * as the config option is enabled.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.mob_effect.HeavyMetalEffect", remap = false)
public abstract class MixinHeavyMetalEffectKeep {

    @Inject(
        method = "applyEffectTick(Lnet/minecraft/world/entity/LivingEntity;I)Z",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void tensuraRebalanced$keepMetalBody(LivingEntity living, int level,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the primitive boolean result. Once the option is off, false
        // results pass through again.
        if (!cir.getReturnValueZ() && LiveFixes150Section.heavyMetalLasts()) {
            cir.setReturnValue(true);
        }
    }
}
