/*
 * Intercepts each CompoundTag.putInt made inside onTick and passes the same tag and key on,
 * changing only the integer when magicShieldDuration is on.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Magic Shield — when the duration fix is enabled, the tick value written each tick is
 * lowered by 99, floored at zero.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.magic.misc.MagicShieldMagic", remap = false)
public abstract class MixinTrnMagicShield {

    /**
     * The target matches every putInt in onTick, whatever the key, so each integer written there
     * gets the same adjustment.
     */
    @WrapOperation(
        method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;putInt(Ljava/lang/String;I)V"),
        remap = false
    )
    private void tensuraRebalanced$realTicks(CompoundTag tag, String key, int raw, Operation<Void> original) {
        // For example, raw 150 is stored as 51 and raw 40 as 0, never negative; with the option
        // off, 40 is stored unchanged.
        original.call(tag, key, TrnMagicSection.magicShieldDuration() ? Math.max(0, raw - 99) : raw);
    }
}
