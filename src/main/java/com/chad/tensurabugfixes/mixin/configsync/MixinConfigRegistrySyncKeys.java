/*
 * Hooks the config registry's sync-data methods and routes them through ConfigSyncKeys, which also
 * receives the registry's shadowed CONFIGS map. The two getters are patched at RETURN and work on
 * the map they are about to hand back. The loader is patched at HEAD, so ConfigSyncKeys can take
 * over before the original runs.
 */
package com.chad.tensurabugfixes.mixin.configsync;

import com.chad.tensurabugfixes.configsync.ConfigSyncKeys;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;

import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ConfigRegistry.class, remap = false)
public abstract class MixinConfigRegistrySyncKeys {
    @Shadow @Final private static Map<Class<? extends ManasConfig>, ManasConfig> CONFIGS;

    @Inject(method = "getConfigSyncData()Ljava/util/Map;", at = @At("RETURN"),
            remap = false, require = 1)
    private static void tensuraRebalanced$qualifySyncKeys(
            CallbackInfoReturnable<Map<String, String>> cir) {
        // The map passed here is the same object the caller receives, so any changes qualify makes
        // to it show up in the returned sync data.
        ConfigSyncKeys.qualify(CONFIGS, cir.getReturnValue());
    }

    @Inject(method = "getConfigSyncData(Ljava/lang/Class;)Ljava/util/Map;", at = @At("RETURN"),
            remap = false, require = 1)
    private static void tensuraRebalanced$qualifySyncKey(Class<? extends ManasConfig> clazz,
            CallbackInfoReturnable<Map<String, String>> cir) {
        // The single-class getter gets the same treatment, with clazz forwarded so qualifyOne
        // knows which config produced the map.
        ConfigSyncKeys.qualifyOne(CONFIGS, clazz, cir.getReturnValue());
    }

    @Inject(method = "loadConfigSyncData(Ljava/util/Map;)V", at = @At("HEAD"),
            cancellable = true, remap = false, require = 1)
    private static void tensuraRebalanced$applyByClassName(
            Map<String, String> syncData, CallbackInfo ci) {
        // When apply returns true, the original loader is skipped entirely. When it returns false,
        // the original loadConfigSyncData runs on the same data.
        if (ConfigSyncKeys.apply(CONFIGS, syncData)) ci.cancel();
    }
}
