package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.registryguard.RegistryGuard;

import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@link RegistryGuard} - patches each {@code RegistrarManagerImpl.Data} instance as it is created by
 * swapping its object map for the guarded one {@link RegistryGuard#guardQueue} returns.
 */
@Mixin(targets = "dev.architectury.registry.registries.forge.RegistrarManagerImpl$Data", remap = false)
public abstract class MixinArchRegistrarQueue {

    @Shadow
    @Final
    @Mutable
    private Map<?, ?> objects;

    /**
     * Runs at RETURN so the constructor has already assigned the map. With require = 0, a
     * constructor that cannot be matched is left unpatched and does not fail the load.
     */
    @Inject(method = "<init>", at = @At("RETURN"), remap = false, require = 0)
    private void tensuraRebalanced$synchronizeQueue(CallbackInfo ci) {
        // The field is final in the target class, so @Mutable is needed for this write. Everything
        // later in the instance then sees the guarded map.
        this.objects = RegistryGuard.guardQueue(this.objects);
    }
}
