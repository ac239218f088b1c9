package com.chad.tensurabugfixes.mixin;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lets {@link MixinStagnateEffectCategory} re-class an effect after it is constructed.
 */
@Mixin(value = MobEffect.class, remap = false)
public interface MobEffectCategoryAccessor {

    /**
     * Writes the effect's final category field; {@code @Mutable} strips its final flag.
     */
    @Mutable
    @Accessor(value = "category", remap = false)
    void setTensuraBugFixesCategory(MobEffectCategory category);
}
