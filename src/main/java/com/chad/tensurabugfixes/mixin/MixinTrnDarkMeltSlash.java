package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Dark Melt Slash. The value of {@code getDefaultCastTime()} is taken as seconds and scaled to ticks.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.magic.nuclear.DarkMeltSlashMagic", remap = false)
public abstract class MixinTrnDarkMeltSlash {

    @ModifyReturnValue(
            method = "getDefaultCastTime()I",
            at = @At("RETURN"),
            remap = false
    )
    private int tensuraRebalanced$secondsToTicks(int seconds) {
        // For example a returned 3 becomes 60 ticks at 20 ticks per second; with the option off
        // the raw value stays.
        return TrnMagicSection.darkMeltSlashCastTime() ? seconds * 20 : seconds;
    }
}
