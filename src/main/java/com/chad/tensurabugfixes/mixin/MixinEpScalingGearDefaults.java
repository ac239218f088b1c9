package com.chad.tensurabugfixes.mixin;

import com.google.gson.JsonElement;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes {@code maxEP} optional in gear EP files by filling in a default when it is missing.
 */
@Pseudo
@Mixin(targets = "net.studio.redraven.tensura_ep_scaling.common.gear_ep.EPItemHandler", remap = false)
public abstract class MixinEpScalingGearDefaults {

    // default maxEP for entries that do not set one
    @Unique
    private static final int TENSURA_BUGFIXES_EXPERT = 2_000_000;

    /**
     * Runs on each freshly parsed gear file; an explicit {@code maxEP} is left untouched.
     */
    @ModifyExpressionValue(
            method = "lambda$loadTensuraGear$1",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/google/gson/JsonParser;parseReader(Ljava/io/Reader;)Lcom/google/gson/JsonElement;"),
            remap = false)
    private static JsonElement tensuraBugFixes$optionalMaximum(JsonElement parsed) {
        // Null or non-object results, such as arrays, pass through untouched; an explicit maxEP,
        // even zero, is kept.
        if (parsed != null && parsed.isJsonObject() && !parsed.getAsJsonObject().has("maxEP")) {
            // The default is added to the parsed tree before the handler reads it, so later
            // parsing treats it as if the file had set it.
            parsed.getAsJsonObject().addProperty("maxEP", TENSURA_BUGFIXES_EXPERT);
        }
        return parsed;
    }
}
