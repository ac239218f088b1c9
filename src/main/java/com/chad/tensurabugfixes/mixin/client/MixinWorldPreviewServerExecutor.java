/*
 * Replaces the executor that World Preview hands out for server-side work with the shared
 * PreviewServerExecutor instance.
 */
package com.chad.tensurabugfixes.mixin.client;

import com.chad.tensurabugfixes.world.PreviewServerExecutor;

import java.util.concurrent.Executor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.caeruleusTait.world.preview.WorldPreview", remap = false)
public abstract class MixinWorldPreviewServerExecutor {
    /**
     * Setting a return value at HEAD on a cancellable callback means the original method body
     * never runs. require = 1 makes mixin application fail if this method is not found.
     */
    @Inject(method = "serverThreadPoolExecutor()Ljava/util/concurrent/Executor;", at = @At("HEAD"),
            cancellable = true, require = 1)
    private void tensura$previewOwnerThread(CallbackInfoReturnable<Executor> returnable) {
        // Route World Preview's server work to the dedicated preview executor.
        returnable.setReturnValue(PreviewServerExecutor.INSTANCE);
    }
}
