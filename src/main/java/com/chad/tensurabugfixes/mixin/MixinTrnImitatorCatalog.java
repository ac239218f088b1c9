package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnCrashGuardsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Guard in {@code ImitatorCatalog.all}: wraps its {@code Map.get} lookup so that a missing entry
 * yields an empty list instead of {@code null} when the menu null guards are enabled.
 *
 * <p>The target is referenced by string name, so this mixin stays {@code @Pseudo};
 * {@code remap = false} because the target is not a Minecraft class.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.imitator.ImitatorCatalog", remap = false)
public abstract class MixinTrnImitatorCatalog {

    /**
     * Every Map.get call inside all is wrapped, not only one, so each lookup there gets the same
     * fallback. The list is immutable, so callers that add to it would fail.
     */
    @WrapOperation(
            method = "all(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/core/HolderLookup$Provider;)Ljava/util/Map;",
            at = @At(value = "INVOKE", target = "Ljava/util/Map;get(Ljava/lang/Object;)Ljava/lang/Object;"),
            remap = false)
    private static Object tensuraRebalanced$noKeysYet(Map<?, ?> map, Object key, Operation<Object> original) {
        // The original lookup always runs first; only its null result is replaced. With the guard
        // off, null passes through unchanged, as do null values stored under a present key once
        // guarded.
        Object result = original.call(map, key);
        // A null result means the entry is absent; fall back to an empty list when guarded.
        return result == null && TrnCrashGuardsSection.menuNullGuards() ? List.of() : result;
    }
}
