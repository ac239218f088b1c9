/*
 * Exposes the bubble entity's hasSunlight and getCharge methods: cast an entity to this interface
 * and call either invoker to run the entity's own method.
 */
package com.chad.tensurabugfixes.mixin;

import io.github.manasmods.tensura.entity.magic.barrier.MegiddoBubbleEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for the bubble entity's sunlight and charge getters.
 */
@Mixin(value = MegiddoBubbleEntity.class, remap = false)
public interface MegiddoBubbleEntityInvoker {

    @Invoker(value = "hasSunlight", remap = false)
    boolean tensuraRebalanced$invokeHasSunlight();

    @Invoker(value = "getCharge", remap = false)
    int tensuraRebalanced$invokeGetCharge();
}
