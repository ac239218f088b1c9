// Stand-in for Minecraft's RenderSystem, written for this mod's calls: the global model-view matrix, held and
// never drawn with.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public final class RenderSystem {
    /**
     * Stays the identity matrix, since nothing in this stub writes to it; in Minecraft the client
     * changes it while rendering.
     */
    private static final Matrix4f MODEL_VIEW_MATRIX = new Matrix4f();

    private RenderSystem() {}

    /** The shared model-view matrix; the client sets it in place each frame. */
    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW_MATRIX; }
}
