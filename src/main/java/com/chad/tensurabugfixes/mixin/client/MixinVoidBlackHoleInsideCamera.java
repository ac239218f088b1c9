/*
 * Replaces the view matrix that the black hole sphere mesh passes to its fullscreen quad draw.
 * When a config switch is on, the replacement also carries the inverse of the global model-view
 * matrix. @Pseudo together with require = 0 lets the patch be skipped, without any error, when the
 * target class or call is absent.
 */
package com.chad.tensurabugfixes.mixin.client;

import com.chad.tensurabugfixes.config.skillfixes.VoidGodSection;
import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.client.blackhole.render.SphereMesh", remap = false)
public abstract class MixinVoidBlackHoleInsideCamera {
    @ModifyArg(method = "render", remap = false, require = 0,
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/client/blackhole/render/SphereMesh;"
                            + "renderFullscreenQuad(Lcom/mojang/blaze3d/vertex/VertexConsumer;"
                            + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lorg/joml/Matrix4f;II)V"),
            index = 2)
    private static Matrix4f tensuraBugFixes$includeGlobalCamera(Matrix4f previousView) {
        // Preserve the previous composition when the inside-camera lens fix is off.
        if (!VoidGodSection.insideCameraLensFix()) return previousView;

        // Undo the global model-view transform on top of the given matrix.
        Matrix4f modelView = new Matrix4f(RenderSystem.getModelViewMatrix());
        // Both matrices are copied first because JOML's invert and mul change their receiver. The
        // result is previousView × modelView⁻¹, and neither the RenderSystem matrix nor the
        // original argument is altered.
        return new Matrix4f(previousView).mul(modelView.invert());
    }
}
