package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.registryguard.RegistryGuard;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Observes register calls on architectury's
 * {@code RegistrarManagerImpl$RegistrarImpl} through {@link RegistryGuard}.
 * Installed with require=0: a signature mismatch matches zero methods rather
 * than failing the game.
 */
@Mixin(targets = "dev.architectury.registry.registries.forge.RegistrarManagerImpl$RegistrarImpl",
        remap = false)
public abstract class MixinArchRegistrarObserve {

    @Shadow
    @Final
    private Map<?, ?> registry;

    @WrapMethod(method = "register(Lnet/minecraft/resources/ResourceLocation;Ljava/util/function/Supplier;)Ldev/architectury/registry/registries/RegistrySupplier;",
            remap = false, require = 0)
    private RegistrySupplier<?> tensuraRebalanced$observeRegister(
            ResourceLocation id,
            Supplier<?> supplier,
            Operation<RegistrySupplier<?>> original) {
        ResourceKey<?> registrarKey = null;
        try {
            // The cast works at runtime because the target class implements Registrar.
            registrarKey = ((Registrar<?>) (Object) this).key();
        } catch (Throwable untracked) {
            // Key unavailable: the register call is passed on with a null key.
        }
        // The registry map and the key are passed along even when the key is null.
        Object token = RegistryGuard.enterRegister(this.registry, registrarKey, id);
        try {
            return original.call(id, supplier);
        } finally {
            // Runs in finally so the guard is always exited even if registration throws.
            RegistryGuard.exitRegister(token);
        }
    }
}
