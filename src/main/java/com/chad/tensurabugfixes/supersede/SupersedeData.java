package com.chad.tensurabugfixes.supersede;

import com.chad.tensurabugfixes.config.GatesConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads supersedes.json and the [supersedes] config lists into predecessor-to-successor maps.
 * <p>
 * Every id is resolved against the live {@code SkillAPI} registry; ids that no loaded mod registers
 * are skipped and reported in the log.
 * <p>
 * The maps are built lazily on first use. A failure anywhere in building leaves them empty instead
 * of propagating to the caller.
 */
public final class SupersedeData {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/Supersede");
    private static final String PATH = "/assets/tensura_bugfixes/supersedes.json";

    /**
     * Both maps start as empty immutable maps, so a reader never sees null even before the first
     * build.
     */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> forward = Map.of();
    private static volatile Map<ResourceLocation, List<ResourceLocation>> reverse = Map.of();
    /**
     * Written last in build, after both maps are published, so a thread that sees built as true
     * also sees the finished maps through the volatile writes.
     */
    private static volatile boolean built = false;

    private SupersedeData() {
    }

    /** Discards the built maps so the next query rebuilds from a fresh resolution. */
    public static synchronized void invalidate() {
        // Only the flag is reset; the old maps stay readable until the next query rebuilds them.
        built = false;
    }

    /** predecessor to every successor that supersedes it. */
    public static Map<ResourceLocation, List<ResourceLocation>> forward() {
        // Unsynchronised fast path; build rechecks the flag under the lock, so concurrent first
        // callers build only once.
        if (!built) build();
        return forward;
    }

    /** successor to every predecessor it supersedes. */
    public static Map<ResourceLocation, List<ResourceLocation>> reverse() {
        if (!built) build();
        return reverse;
    }

    private static synchronized void build() {
        // Second check under the lock: a caller that waited here finds the maps already built.
        if (built) return;

        Map<ResourceLocation, List<ResourceLocation>> fwd = new LinkedHashMap<>();
        List<String> missing = new ArrayList<>();
        try {
            readFile(fwd, missing);
            applyConfig(fwd, missing);
        } catch (RuntimeException | LinkageError e) {
            // Any failure turns the supersede rules off instead of reaching the caller.
            LOG.warn("supersedes.json could not be built, the supersede rules are off: {}", e.toString());
            // Clearing drops any rows read before the failure, so a partial file never takes
            // effect.
            fwd.clear();
        }

        Map<ResourceLocation, List<ResourceLocation>> rev = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<ResourceLocation>> e : fwd.entrySet()) {
            for (ResourceLocation succ : e.getValue()) {
                // A successor reached from several predecessors collects all of them, in the order
                // the forward map yields them.
                rev.computeIfAbsent(succ, k -> new ArrayList<>()).add(e.getKey());
            }
        }
        LinkedHashMap<ResourceLocation, List<ResourceLocation>> fwdImmutable = new LinkedHashMap<>();
        fwd.forEach((k, v) -> fwdImmutable.put(k, List.copyOf(v)));
        // Map.copyOf does not keep insertion order, so callers must not rely on row order in the
        // published maps.
        forward = Map.copyOf(fwdImmutable);
        LinkedHashMap<ResourceLocation, List<ResourceLocation>> revImmutable = new LinkedHashMap<>();
        rev.forEach((k, v) -> revImmutable.put(k, List.copyOf(v)));
        reverse = Map.copyOf(revImmutable);
        built = true;

        if (missing.isEmpty()) {
            LOG.info("supersedes: {} superseded skills loaded", forward.size());
        } else {
            LOG.info("supersedes: {} superseded skills loaded, {} id(s) skipped because no loaded mod registers them: {}",
                    forward.size(), missing.size(), String.join(", ", missing));
        }
    }

    /**
     * Reads the shipped file. A row is dropped when its predecessor does not resolve or none of its
     * successors do; unresolved successors are dropped one by one.
     */
    private static void readFile(Map<ResourceLocation, List<ResourceLocation>> fwd, List<String> missing) {
        try (InputStream in = SupersedeData.class.getResourceAsStream(PATH)) {
            if (in == null) {
                LOG.warn("supersedes: {} is missing from the jar, no skill will be marked superseded", PATH);
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) {
                    LOG.warn("supersedes: {} is not a JSON object, ignored", PATH);
                    return;
                }
                for (Map.Entry<String, JsonElement> row : root.getAsJsonObject().entrySet()) {
                    // Underscore keys let the file carry notes alongside the rows without being
                    // read as skill ids.
                    if (row.getKey().startsWith("_")) continue;   // keys starting with '_' are not rows

                    ResourceLocation predecessor = registered(row.getKey(), missing);
                    if (predecessor == null) continue;            // predecessor did not resolve

                    List<ResourceLocation> successors = successors(row.getValue(), missing);
                    if (successors.isEmpty()) continue;           // every name failed to resolve

                    // A later duplicate key for the same predecessor replaces the earlier row.
                    fwd.put(predecessor, successors);
                }
            }
        } catch (Exception e) {
            // Read or parse errors end up here, so a broken file leaves no rows from it instead of
            // failing build.
            LOG.warn("supersedes: could not read {}: {}", PATH, e.toString());
        }
    }

    /**
     * Resolves one entry, which is a string or an array of strings; anything else yields no
     * successors. A failed name is dropped on its own rather than taking the whole row's successors
     * with it.
     */
    private static List<ResourceLocation> successors(JsonElement value, List<String> missing) {
        List<ResourceLocation> out = new ArrayList<>();
        // A JSON null arrives as a JsonNull, not as a Java null, and ends up with no successors
        // because it is neither a primitive nor an array.
        if (value == null) return out;

        if (value.isJsonPrimitive()) {
            ResourceLocation id = registered(value.getAsString(), missing);
            if (id != null) out.add(id);
            return out;
        }
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                if (!element.isJsonPrimitive()) continue;
                ResourceLocation id = registered(element.getAsString(), missing);
                // Duplicates within one array are dropped, and nested arrays or objects inside it
                // are skipped.
                if (id != null && !out.contains(id)) out.add(id);
            }
        }
        return out;
    }

    /** Applies [supersedes] additional and [supersedes] removed. */
    private static void applyConfig(Map<ResourceLocation, List<ResourceLocation>> fwd, List<String> missing) {
        for (String entry : GatesConfig.supersedesAdditional) {
            String[] pair = split(entry);
            if (pair == null) {
                LOG.warn("supersedes: [supersedes] additional entry '{}' is not \"predecessor>successor\", skipped", entry);
                continue;
            }
            ResourceLocation predecessor = registered(pair[0], missing);
            ResourceLocation successor = registered(pair[1], missing);
            // A skill listed as its own successor is ignored.
            if (predecessor == null || successor == null || predecessor.equals(successor)) continue;

            // Copied into a new list because the map may hold an immutable list from readFile or
            // from an earlier entry.
            List<ResourceLocation> list = new ArrayList<>(fwd.getOrDefault(predecessor, List.of()));
            if (!list.contains(successor)) list.add(successor);
            fwd.put(predecessor, list);
        }

        // Removals run after additions, so a removed pair wins over the same pair in the
        // additional list.
        for (String entry : GatesConfig.supersedesRemoved) {
            String[] pair = split(entry);
            if (pair == null) {
                // A bare id drops every row for that predecessor.
                ResourceLocation id = ResourceLocation.tryParse(entry.trim().toLowerCase(Locale.ROOT));
                if (id != null) {
                    // Removing a predecessor that has no row does nothing.
                    fwd.remove(id);
                } else {
                    LOG.warn("supersedes: [supersedes] removed entry '{}' is not an id or \"a>b\" pair, skipped", entry);
                }
                continue;
            }
            // Unlike the additional list, the ids are not required to be registered.
            ResourceLocation predecessor = ResourceLocation.tryParse(pair[0]);
            ResourceLocation successor = ResourceLocation.tryParse(pair[1]);
            if (predecessor == null || successor == null) continue;

            List<ResourceLocation> list = new ArrayList<>(fwd.getOrDefault(predecessor, List.of()));
            list.remove(successor);
            // A predecessor whose last successor is removed loses its row completely rather than
            // keeping an empty list.
            if (list.isEmpty()) {
                fwd.remove(predecessor);
            } else {
                fwd.put(predecessor, list);
            }
        }
    }

    /** Splits "predecessor>successor", tolerating spaces around the separator. */
    private static String[] split(String entry) {
        if (entry == null) return null;
        String s = entry.trim().toLowerCase(Locale.ROOT);
        int cut = s.indexOf('>');
        // Rejects a leading or trailing '>' such as ">b" or "a>"; only the first '>' splits, so
        // "a>b>c" gives "a" and "b>c".
        if (cut <= 0 || cut >= s.length() - 1) return null;
        return new String[]{s.substring(0, cut).trim(), s.substring(cut + 1).trim()};
    }

    /** Returns the id when it is a registered skill, and otherwise records why it was not. */
    private static ResourceLocation registered(String raw, List<String> missing) {
        if (raw == null || raw.isBlank()) return null;
        ResourceLocation id = ResourceLocation.tryParse(raw.trim().toLowerCase(Locale.ROOT));
        if (id == null) {
            // The raw text is recorded because an id that failed to parse has no canonical form to
            // log.
            missing.add(raw.trim() + " (malformed)");
            return null;
        }
        try {
            // Ids are lowercased before lookup, so "Tensura:Sniper" resolves to tensura:sniper.
            if (SkillAPI.getSkillRegistry().get(id) != null) return id;
        } catch (RuntimeException | LinkageError e) {
            // An unreachable registry costs this id, not the caller.
            missing.add(id + " (registry unavailable)");
            return null;
        }
        missing.add(id.toString());
        return null;
    }
}
