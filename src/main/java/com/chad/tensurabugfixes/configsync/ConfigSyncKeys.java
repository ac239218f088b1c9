package com.chad.tensurabugfixes.configsync;

import com.chad.tensurabugfixes.config.skillfixes.ConfigSyncSection;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adjusts the ManasCore config sync payload before it is sent to clients, and applies it on the
 * client.
 *
 * <p>Synced configs whose short class names collide are keyed by their fully qualified class name
 * instead, so each one reaches the right config on the client. Payload entries above the
 * configured size are sent without comments when that reads back to the same values, and entries
 * still longer than {@link #WRITE_UTF_CAP} can be left out of the sync, depending on the
 * {@link ConfigSyncSection config-sync settings}.
 */
public final class ConfigSyncKeys {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/ConfigSync");

    /** {@link net.minecraft.network.FriendlyByteBuf#writeUtf(String)}' default length cap, in characters. */
    public static final int WRITE_UTF_CAP = Short.MAX_VALUE;

    /** Rebuilt whenever the number of registered configs changes. */
    private static volatile Groups groups;

    /** The shared short names last reported to the log. */
    private static volatile Map<String, List<Class<? extends ManasConfig>>> logged;

    private ConfigSyncKeys() {
    }

    private record Groups(int registered, int synced, Map<String, List<Class<? extends ManasConfig>>> ambiguous) {
    }

    /** Payload keys already logged, so each message appears once per key. */
    private static final Set<String> COMPACT_LOGGED = ConcurrentHashMap.newKeySet();
    private static final Set<String> DROP_LOGGED = ConcurrentHashMap.newKeySet();
    private static final Set<String> MISMATCH_LOGGED = ConcurrentHashMap.newKeySet();

    /**
     * Swaps the ambiguous short-name keys of {@code payload} for the fully qualified class names of
     * every config sharing that short name. Also applies the size limits to every entry.
     */
    public static void qualify(Map<Class<? extends ManasConfig>, ManasConfig> configs, Map<String, String> payload) {
        if (payload == null) {
            return;
        }
        try {
            if (ConfigSyncSection.qualifyAmbiguousKeys()) {
                for (Map.Entry<String, List<Class<? extends ManasConfig>>> entry : groups(configs).ambiguous().entrySet()) {
                    // The short key is removed even when no member has a loaded config, so an
                    // ambiguous short name is never sent.
                    payload.remove(entry.getKey());
                    for (Class<? extends ManasConfig> config : entry.getValue()) {
                        ManasConfig instance = configs.get(config);
                        if (instance != null && instance.getConfig() != null) {
                            // Each member is written afresh from its own config, since the payload
                            // held only one text under the shared short name.
                            payload.put(config.getName(), new TomlWriter().writeToString(instance.getConfig()));
                        }
                    }
                }
            }
            // Runs even with qualifying off, so the size limits apply on their own.
            limitSize(configs, payload);
        } catch (RuntimeException e) {
            // Send the payload as ManasCore built it
            LOG.error("ManasCore config sync: could not re-key the payload, sending it as built", e);
        }
    }

    /**
     * The same key handling as {@link #qualify}, for a payload that carries a single config.
     */
    public static void qualifyOne(Map<Class<? extends ManasConfig>, ManasConfig> configs, Class<? extends ManasConfig> kind,
                                  Map<String, String> payload) {
        if (payload == null || payload.isEmpty() || kind == null) {
            return;
        }
        try {
            if (ConfigSyncSection.qualifyAmbiguousKeys() && groups(configs).ambiguous().containsKey(kind.getSimpleName())) {
                // Only the key changes here; the single entry already holds this config's text.
                String data = payload.remove(kind.getSimpleName());
                if (data != null) {
                    payload.put(kind.getName(), data);
                }
            }
            limitSize(configs, payload);
        } catch (RuntimeException e) {
            LOG.error("ManasCore config sync: could not re-key the payload for {}, sending it as built", kind.getName(), e);
        }
    }

    /**
     * Applies an incoming payload on the client. Returns {@code true} when this call applied it;
     * {@code false} when the payload is empty, key qualifying is switched off or the config
     * registry cannot be read, so the payload is left to ManasCore's own apply.
     */
    public static boolean apply(Map<Class<? extends ManasConfig>, ManasConfig> configs, Map<String, String> payload) {
        if (payload == null || payload.isEmpty() || !ConfigSyncSection.qualifyAmbiguousKeys()) {
            return false;
        }
        Map<String, List<Class<? extends ManasConfig>>> ambiguous;
        try {
            ambiguous = groups(configs).ambiguous();
        } catch (RuntimeException e) {
            LOG.error("ManasCore config sync: could not read the config registry, applying the payload the stock way", e);
            return false;
        }
        // Returns true even when no key matched, so ManasCore's own apply does not run a second
        // time over the same payload.
        configs.forEach((kind, config) -> {
            // Full class name first; the short name only when no other synced config shares it
            if (!kind.isAnnotationPresent(SyncToClient.class)) {
                return;
            }
            String source = payload.get(kind.getName());
            // A shared short name is never read, because it cannot tell which of the configs it
            // belongs to.
            if (source == null && !ambiguous.containsKey(kind.getSimpleName())) {
                source = payload.get(kind.getSimpleName());
            }
            if (source != null) {
                config.loadFromString(source);
            }
        });
        return true;
    }

    private static Groups groups(Map<Class<? extends ManasConfig>, ManasConfig> configs) {
        Groups result = groups;
        // The cache is keyed on the registry size alone, so a swap that keeps the count keeps the
        // old groups.
        if (result == null || result.registered() != configs.size()) {
            // A TreeMap keeps the short names sorted, so the log and the ambiguous map have a
            // stable order.
            Map<String, List<Class<? extends ManasConfig>>> found = new TreeMap<>();
            int registered = 0;
            int synced = 0;
            for (Class<? extends ManasConfig> kind : configs.keySet()) {
                registered++;
                if (kind.isAnnotationPresent(SyncToClient.class)) {
                    synced++;
                    found.computeIfAbsent(kind.getSimpleName(), key -> new ArrayList<>()).add(kind);
                }
            }
            Map<String, List<Class<? extends ManasConfig>>> ambiguous = new LinkedHashMap<>();
            for (Map.Entry<String, List<Class<? extends ManasConfig>>> entry : found.entrySet()) {
                if (entry.getValue().size() > 1) {
                    // Sorting by full name fixes the order in which members are written and
                    // logged, whatever order the registry iterates in.
                    entry.getValue().sort(Comparator.comparing(Class::getName));
                    ambiguous.put(entry.getKey(), List.copyOf(entry.getValue()));
                }
            }
            result = new Groups(registered, synced, Collections.unmodifiableMap(ambiguous));
            // Two threads may build the groups at once; both results are equal, so the last write
            // wins harmlessly.
            groups = result;
            report(result);
        }
        return result;
    }

    /** Logs the shared short names whenever they differ from what was last reported. */
    private static synchronized void report(Groups result) {
        // Comparing with the last report keeps a rebuild with the same outcome from logging again.
        if (result.ambiguous().equals(logged)) {
            return;
        }
        logged = result.ambiguous();
        if (result.ambiguous().isEmpty()) {
            LOG.info("ManasCore config sync: {} synced configs, every short class name unique - nothing to re-key",
                    result.synced());
            return;
        }
        StringJoiner joiner = new StringJoiner("; ");
        result.ambiguous().forEach((name, types) -> {
            StringJoiner members = new StringJoiner(", ", name + " = ", "");
            types.forEach(kind -> members.add(kind.getName()));
            joiner.add(members.toString());
        });
        LOG.info("ManasCore config sync: {} synced configs, {} short class name(s) shared - synced by full class name instead: {}",
                result.synced(), result.ambiguous().size(), joiner);
    }

    /**
     * The size limits, applied to every entry of the payload before it is sent.
     *
     * <p>An entry longer than the configured threshold is replaced by its values without comments,
     * provided that version reads back to the same values and is shorter. When dropping is
     * enabled, an entry still longer than {@link #WRITE_UTF_CAP} is removed from the payload.
     */
    private static void limitSize(Map<Class<? extends ManasConfig>, ManasConfig> configs, Map<String, String> payload) {
        int above = ConfigSyncSection.compactAboveChars();
        boolean skipOversized = ConfigSyncSection.dropOversized();
        // Zero or a negative threshold turns compacting off; with dropping also off there is
        // nothing to do.
        if (above <= 0 && !skipOversized) {
            return;
        }
        Map<String, Class<? extends ManasConfig>> keys = null;
        Iterator<Map.Entry<String, String>> entries = payload.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            String data = entry.getValue();
            if (data == null) {
                continue;
            }
            if (above > 0 && data.length() > above) {
                // The index is built lazily, only once some entry is over the threshold.
                if (keys == null) {
                    keys = keyIndex(configs);
                }
                Class<? extends ManasConfig> kind = keys.get(entry.getKey());
                ManasConfig instance = kind == null ? null : configs.get(kind);
                String compacted = instance == null || instance.getConfig() == null
                        ? null
                        : withoutComments(entry.getKey(), instance.getConfig(), data);
                // The shorter check keeps an entry as it was when stripping comments saves
                // nothing.
                if (compacted != null && compacted.length() < data.length()) {
                    entry.setValue(compacted);
                    if (COMPACT_LOGGED.add(entry.getKey())) {
                        LOG.info("ManasCore config sync: {} is sent without comments ({} -> {} characters; the per-config limit is {})",
                                entry.getKey(), data.length(), compacted.length(), WRITE_UTF_CAP);
                    }
                    // The drop check then measures the compacted text, so an entry that compacting
                    // brought under the cap is kept.
                    data = compacted;
                }
            }
            // This check runs whether or not compacting was tried, so dropping also works with the
            // threshold off.
            if (skipOversized && data.length() > WRITE_UTF_CAP) {
                entries.remove();
                if (DROP_LOGGED.add(entry.getKey())) {
                    LOG.error("ManasCore config sync: {} is {} characters, over the {} a player can receive - left out of the sync (clients keep their own copy of that config) instead of disconnecting every joining player",
                            entry.getKey(), data.length(), WRITE_UTF_CAP);
                }
            }
        }
    }

    /**
     * Maps every synced config's payload key back to its class: the full class name always, the
     * short name too when no other synced config shares it.
     */
    private static Map<String, Class<? extends ManasConfig>> keyIndex(Map<Class<? extends ManasConfig>, ManasConfig> configs) {
        Map<String, Class<? extends ManasConfig>> index = new HashMap<>();
        Map<String, List<Class<? extends ManasConfig>>> ambiguous = groups(configs).ambiguous();
        for (Class<? extends ManasConfig> kind : configs.keySet()) {
            if (kind.isAnnotationPresent(SyncToClient.class)) {
                index.put(kind.getName(), kind);
                if (!ambiguous.containsKey(kind.getSimpleName())) {
                    // A shared short name is left out, so an ambiguous key maps to no class and is
                    // never compacted.
                    index.put(kind.getSimpleName(), kind);
                }
            }
        }
        return index;
    }

    /** The payload without comments, or null when the writer and the parser do not agree on the values. */
    private static String withoutComments(String key, UnmodifiableConfig config, String data) {
        try {
            // The stripped text comes from the live config, not from the payload, so the read-back
            // check below is what guards against the two disagreeing.
            String stripped = new TomlWriter().writeToString(plainCopy(config));
            TomlParser parser = new TomlParser();
            Object original = plainValue(parser.parse(new StringReader(data)));
            Object roundTrip = plainValue(parser.parse(new StringReader(stripped)));
            // Both sides are parsed again and reduced to plain maps and lists, so only values are
            // compared, not formatting or comments.
            if (original.equals(roundTrip)) {
                return stripped;
            }
            if (MISMATCH_LOGGED.add(key)) {
                LOG.warn("ManasCore config sync: {} without comments would not read back identically - sent with comments", key);
            }
        } catch (RuntimeException e) {
            if (MISMATCH_LOGGED.add(key)) {
                LOG.warn("ManasCore config sync: could not write {} without comments - sent with comments", key, e);
            }
        }
        return null;
    }

    /** A copy of the config's values in plain in-memory configs, which carry no comments. */
    private static Config plainCopy(UnmodifiableConfig config) {
        Config copy = Config.inMemory();
        for (Map.Entry<String, Object> value : config.valueMap().entrySet()) {
            // Writing into valueMap directly copies values without any comment data from the
            // source.
            copy.valueMap().put(value.getKey(), plainCopy(value.getValue()));
        }
        return copy;
    }

    private static Object plainCopy(Object value) {
        if (value instanceof UnmodifiableConfig subConfig) {
            return plainCopy(subConfig);
        }
        if (value instanceof List<?> values) {
            List<Object> copy = new ArrayList<>(values.size());
            for (Object entry : values) {
                copy.add(plainCopy(entry));
            }
            return copy;
        }
        return value;
    }

    /** Replaces nightconfig implementations with plain collections so values can be compared by {@code equals()}. */
    private static Object plainValue(Object value) {
        if (value instanceof UnmodifiableConfig config) {
            // A HashMap makes the comparison ignore key order.
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : config.valueMap().entrySet()) {
                map.put(entry.getKey(), plainValue(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List<?> values) {
            List<Object> list = new ArrayList<>(values.size());
            for (Object entry : values) {
                list.add(plainValue(entry));
            }
            return list;
        }
        return value;
    }

}
