/*
 * Appends a step to AttributeHelper.removeElementalMultiplier. After the original removal has run,
 * ElementalBoostRepair.repair receives the same entity and attribute holder.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.supersede.ElementalBoostRepair;

import io.github.manasmods.tensura.util.AttributeHelper;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@link io.github.manasmods.tensura.util.AttributeHelper} - the elemental boost is repaired after
 * {@code removeElementalMultiplier} runs.
 */
@Mixin(value = AttributeHelper.class, remap = false)
public abstract class MixinAttributeHelperElementalRepair {

    /**
     * TAIL injects at the method's final return, so the repair runs after the body's work on that
     * path. highestResist is not passed on, so the repair depends only on the entity and the
     * attribute.
     */
    @Inject(method = "removeElementalMultiplier(Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/core/Holder;D)V", at = @At("TAIL"), remap = false)
    private static void tensuraRebalanced$repairElementalBoost(LivingEntity entity,
            Holder<Attribute> reference, double highestResist, CallbackInfo ci) {
        ElementalBoostRepair.repair(entity, reference);
    }
}
