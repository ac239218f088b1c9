/*
 * Tests ConfigSyncKeys, which rewrites the map of config texts sent to clients. When two synced
 * configs share a simple class name, qualify replaces the short key with one entry per class under
 * its full name, each holding that config's own text. On the client, apply puts each text into the
 * matching config and reports true, and a leftover short-named entry changes neither config.
 * qualifyOne shrinks an entry over the size cap by removing its comments, or removes the entry
 * when its values alone exceed the cap.
 */
package com.chad.tensurabugfixes.configsync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigSyncKeysTest {
    /**
     * Two nested classes share the simple name MysticFoxConfig under different outer classes, so
     * the simple name is ambiguous while the full names differ.
     */
    static class SlimeThrone {
        @SyncToClient static class MysticFoxConfig extends ManasConfig {}
    }

    static class Nightmare {
        @SyncToClient static class MysticFoxConfig extends ManasConfig {}
    }

    /**
     * A third synced config with a unique simple name, used for the size-cap cases.
     */
    @SyncToClient static class HugeConfig extends ManasConfig {}

    /**
     * Loads the TOML text into the config and returns it, so a map entry can be built in one
     * expression.
     */
    private static <T extends ManasConfig> T config(T config, String toml) {
        config.loadFromString(toml);
        return config;
    }

    @Test
    void collidingShortNamesAreSentByFullNameAndAppliedToTheirOwnConfig() {
        Map<Class<? extends ManasConfig>, ManasConfig> configs = new LinkedHashMap<>();
        configs.put(SlimeThrone.MysticFoxConfig.class, config(new SlimeThrone.MysticFoxConfig(), "soulBeast = 100000\n"));
        configs.put(Nightmare.MysticFoxConfig.class, config(new Nightmare.MysticFoxConfig(), "soulBeast = 900000\n"));
        // The incoming payload holds only the Nightmare config's text under the shared short name.
        Map<String, String> payload = new HashMap<>(Map.of("MysticFoxConfig", "soulBeast = 900000\n"));

        ConfigSyncKeys.qualify(configs, payload);
        assertFalse(payload.containsKey("MysticFoxConfig"));
        assertTrue(payload.get(SlimeThrone.MysticFoxConfig.class.getName()).contains("100000"));
        assertTrue(payload.get(Nightmare.MysticFoxConfig.class.getName()).contains("900000"));

        ManasConfig slime = new SlimeThrone.MysticFoxConfig();
        ManasConfig nightmare = new Nightmare.MysticFoxConfig();
        Map<Class<? extends ManasConfig>, ManasConfig> client = new LinkedHashMap<>();
        client.put(SlimeThrone.MysticFoxConfig.class, slime);
        client.put(Nightmare.MysticFoxConfig.class, nightmare);
        // A short-named entry with a different value is added back; the checks below expect
        // neither config to take that value.
        payload.put("MysticFoxConfig", "soulBeast = 1\n");
        assertTrue(ConfigSyncKeys.apply(client, payload));
        assertEquals(100000, slime.getConfig().<Integer>get("soulBeast"));
        assertEquals(900000, nightmare.getConfig().<Integer>get("soulBeast"));
    }

    @Test
    void oversizedEntriesAreCompactedOrDropped() {
        // A 30000-character comment pushes the text over the cap while the value itself stays
        // tiny.
        String comment = "#" + "x".repeat(30000) + "\n";
        HugeConfig huge = config(new HugeConfig(), comment + "value = 1\n");
        Map<Class<? extends ManasConfig>, ManasConfig> configs = Map.of(HugeConfig.class, huge);
        Map<String, String> payload = new HashMap<>(Map.of("HugeConfig", comment + "value = 1\n"));
        ConfigSyncKeys.qualifyOne(configs, HugeConfig.class, payload);
        // After compaction only the value line remains.
        assertEquals("value = 1", payload.get("HugeConfig").strip());

        // Values alone over the cap cannot be compacted under it, so the entry is left out.
        String values = "value = \"" + "y".repeat(40000) + "\"\n";
        // A 40000-character string value cannot be shortened by removing comments.
        HugeConfig tooBig = config(new HugeConfig(), values);
        Map<String, String> oversized = new HashMap<>(Map.of("HugeConfig", values));
        ConfigSyncKeys.qualifyOne(Map.of(HugeConfig.class, tooBig), HugeConfig.class, oversized);
        // The entry is removed, leaving the payload empty.
        assertTrue(oversized.isEmpty());
    }
}
