package com.chad.tensurabugfixes.compat;

import java.lang.reflect.Field;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Reads a config value declared by another tensura addon reflectively,
 * returning the given fallback when the owning mod, the field or its value
 * is absent.
 */
public final class ForeignConfig {

    private ForeignConfig() {}

    public static <T> T read(String addon, String configClass, String fieldName, T fallback) {
        // ModList can be null during early loading. The owning mod id is "tensura_" plus the addon
        // name.
        if (ModList.get() == null || !ModList.get().isLoaded("tensura_" + addon)) return fallback;
        try {
            // The package is built as com.chad.tensura + addon + .config.skillfixes, so the addon
            // name must match both the mod id suffix and the package segment.
            Field field = Class.forName("com.chad.tensura" + addon + ".config.skillfixes." + configClass)
                    .getField(fieldName);
            // A public static field that is not a ConfigValue gives the fallback.
            if (!(field.get(null) instanceof ModConfigSpec.ConfigValue<?> value)) return fallback;
            Object raw = value.get();
            return raw != null ? (T) raw : fallback;
        } catch (ReflectiveOperationException | IllegalStateException | NullPointerException e) {
            return fallback;
        }
    }
}
