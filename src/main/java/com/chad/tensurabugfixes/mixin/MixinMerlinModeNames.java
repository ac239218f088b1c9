package com.chad.tensurabugfixes.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Strips the {@code trnightmare.skill.mode.} prefix from the mode ids the
 * addon returns, leaving the bare mode name.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.MerlinSkill", remap = false)
public abstract class MixinMerlinModeNames {
    /**
     * Runs on every return path, so every mode id goes through the prefix check.
     */
    @ModifyReturnValue(method = "getModeId", at = @At("RETURN"), remap = false)
    private String tensuraBugFixes$modeSuffix(String key) {
        // Only an exact leading match is cut; other ids come back unchanged.
        String wrongSegment = "trnightmare" + ".skill.mode.";
        if (key.startsWith(wrongSegment)) return key.substring(wrongSegment.length());
        return key;
    }
}
