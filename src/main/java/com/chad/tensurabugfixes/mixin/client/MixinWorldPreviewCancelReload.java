/*
 * When the preview container stops or closes, this marks any in-flight reload as stale and halts
 * further preview updates. It runs at the head of both stop and close, so the three shadowed
 * fields change before either method's own body runs.
 */
package com.chad.tensurabugfixes.mixin.client;

import java.util.concurrent.atomic.AtomicInteger;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.caeruleusTait.world.preview.client.gui.screens.PreviewContainer", remap = false)
public abstract class MixinWorldPreviewCancelReload {
    @Shadow @Final private AtomicInteger reloadRevision;
    @Shadow private boolean inhibitUpdates;
    @Shadow private boolean isUpdating;

    @Inject(method = {"stop", "close"}, at = @At("HEAD"), require = 1)
    private void tensura$invalidatePendingPreview(CallbackInfo info) {
        // Locks on the revision counter object, so other code that synchronizes on the same
        // counter sees the bump and both flag changes together.
        synchronized (reloadRevision) {
            // Bump the revision so pending reloads are invalidated, then stop further updates.
            reloadRevision.incrementAndGet();
            inhibitUpdates = true;
            isUpdating = false;
        }
    }
}
