/*
 * Makes a LevelChunk report its owning level's min build height and height in place of the values
 * ChunkAccess holds. Other ChunkAccess types, and a LevelChunk whose level is null, keep the
 * original result.
 */
package com.chad.tensurabugfixes.mixin;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A level chunk takes its min build height and height from the level that owns it. Chunks without
 * a level keep the default values.
 */
@Mixin(ChunkAccess.class)
public abstract class MixinLevelChunkHeightOwner {

    @Inject(method = "getMinBuildHeight()I", at = @At("HEAD"), cancellable = true)
    private void twom$owningWorldMinimum(CallbackInfoReturnable<Integer> callback) {
        // The hooks sit in ChunkAccess, so any other chunk type returns here and runs the original
        // method.
        if (!((Object) this instanceof LevelChunk)) {
            return;
        }
        Level owning = ((LevelChunk) (Object) this).getLevel();
        // Setting a return value cancels the original, so with a level minimum of -64 the chunk
        // reports -64 whatever it was built with.
        if (owning != null) {
            callback.setReturnValue(owning.getMinBuildHeight());
        }
    }

    @Inject(method = "getHeight()I", at = @At("HEAD"), cancellable = true)
    private void twom$owningWorldHeight(CallbackInfoReturnable<Integer> callback) {
        if (!((Object) this instanceof LevelChunk)) {
            return;
        }
        Level owning = ((LevelChunk) (Object) this).getLevel();
        if (owning != null) {
            callback.setReturnValue(owning.getHeight());
        }
    }
}
