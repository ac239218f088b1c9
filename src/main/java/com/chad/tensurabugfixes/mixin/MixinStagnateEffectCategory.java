/*
 * Sets the category of the mysticism stagnate effect to HARMFUL at the end of its constructor,
 * through the category accessor. The config gate is read only at construction time. Turning the
 * gate on later does not re-class an effect object that already exists.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.GatesConfig;

import net.minecraft.world.effect.MobEffectCategory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Re-classes {@code mysticism:stagnate} as a HARMFUL effect once its constructor returns, through
 * {@link MobEffectCategoryAccessor}.
 *
 * <p>Gated by {@code GatesConfig.stagnatorHarmfulCategory}.</p>
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.effect.ability.StagnateEffect", remap = false)
public abstract class MixinStagnateEffectCategory {

    private static final Logger TRB_LOG = LoggerFactory.getLogger("TensuraBugFixes/Gates");

    @Inject(method = "<init>()V", at = @At("RETURN"), remap = false, require = 0)
    private void tensuraRebalanced$stagnateIsHarmful(final CallbackInfo ci) {
        // When the gate is off, the category set by the constructor is left alone.
        if (!GatesConfig.stagnatorHarmfulCategory) return;
        ((MobEffectCategoryAccessor) this).setTensuraBugFixesCategory(MobEffectCategory.HARMFUL);
        // Logs once for each construction that is re-classed.
        TRB_LOG.info("BP4-4: mysticism:stagnate re-classed BENEFICIAL -> HARMFUL");
    }
}
