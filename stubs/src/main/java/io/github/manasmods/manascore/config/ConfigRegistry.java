// Stand-in for ManasCore's ConfigRegistry, written for this mod's calls: every registered config by class.
package io.github.manasmods.manascore.config;

import java.util.LinkedHashMap;
import java.util.Map;

import io.github.manasmods.manascore.config.api.ManasConfig;

public final class ConfigRegistry {
    private static final Map<Class<? extends ManasConfig>, ManasConfig> CONFIGS = new LinkedHashMap<>();

    private ConfigRegistry() {}

    public static synchronized void register(ManasConfig config) {
        CONFIGS.put(config.getClass(), config);
    }

    public static synchronized <T extends ManasConfig> T getConfig(Class<T> kind) {
        return kind.cast(CONFIGS.get(kind));
    }
}
