package com.chad.tensurabugfixes.world;

import com.chad.tensurabugfixes.config.WorldConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parsed view of {@code boss_tracking.trackedBosses} (world.toml).
 *
 * GROUPS. Tracking is per GROUP, not per entity type: several types can share a group, and the
 * group's cap is shared by all of them.
 *
 * world.toml wins. The older {@code boss_sighting.bossEntityIds} list is read second, and only as a
 * source of types it names that the new list doesn't - each gets its own group named after itself.
 *
 * Primordials. One group by default, pooling every colour. With
 * {@code boss_sighting.perColourPrimordials} each colour is its own group, keyed by its type id.
 *
 * Rebuilt only when the underlying spec lists change object identity or the primordial / default
 * colour settings change.
 *
 * @see WorldConfig#trackedBosses
 */
public final class TrackedBosses {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    /** Group key for the primordials. */
    public static final String PRIMORDIAL_GROUP = "primordial";

    /**
     * One counted type.
     *
     * @param type          the runtime type to match when a living instance is seen
     * @param id            the type's registry key
     * @param group         pooling key
     * @param cap           world-wide cap for the whole group
     * @param persist       whether each kill is remembered
     * @param color         marker colour, {@code 0xRRGGBB}
     */
    public record TrackedBoss(EntityType<?> type, ResourceLocation id, String group,
                              int cap, boolean persist, int color) {}

    private TrackedBosses() {}

    /** Rebuild cache, keyed by the spec objects that produced it. */
    private static Object cacheKeyTracked;
    private static Object cacheKeyLegacy;
    private static Object cacheKeyColors;
    private static Boolean cacheKeyPerColour;
    private static String cacheKeyDefaultColor;
    private static Map<EntityType<?>, TrackedBoss> byType = Map.of();
    private static Map<String, Integer> capByGroup = Map.of();

    public static TrackedBoss get(EntityType<?> type) {
        return table().get(type);
    }

    public static boolean isTracked(EntityType<?> type) {
        return table().containsKey(type);
    }

    /** Cap for a group, or 0 for a group that isn't tracked. */
    public static int capOf(String group) {
        table();
        return capByGroup.getOrDefault(group, 0);
    }

    /** Every tracked entity type. */
    public static Map<EntityType<?>, TrackedBoss> all() {
        return table();
    }

    /**
     * Synchronized because the cache fields are written as a group and must be read as one
     * consistent set.
     */
    private static synchronized Map<EntityType<?>, TrackedBoss> table() {
        if (!WorldConfig.SPEC.isLoaded()) {
            // Before the config loads nothing is tracked. Deliberately NOT cached.
            return Map.of();
        }
        List<? extends String> tracked = WorldConfig.trackedBosses.get();
        List<? extends String> legacy = WorldConfig.bossEntityIds.get();
        List<? extends String> colors = WorldConfig.groupColors.get();
        boolean perColour = WorldConfig.perColourPrimordials.get();
        String defaultColor = WorldConfig.defaultMarkerColor.get();
        // Identity comparison: a config reload hands back new list objects, so a changed reference
        // is what triggers a rebuild.
        if (tracked == cacheKeyTracked && legacy == cacheKeyLegacy && colors == cacheKeyColors
                && Boolean.valueOf(perColour).equals(cacheKeyPerColour)
                && defaultColor.equals(cacheKeyDefaultColor)) {
            return byType;
        }

        // group <- colour, from the colour-per-group list
        Map<String, Integer> groupColor = new HashMap<>();
        for (String entry : colors) {
            // Entries are "<group>|<colour>"; any other shape is skipped without a warning.
            String[] p = entry.split("\\|");
            if (p.length != 2) continue;
            // A bad colour falls back to 0xFFAA00 for that group only; the other groups are
            // unaffected.
            groupColor.put(p[0].trim(), parseColor(p[1], 0xFFAA00));
        }
        int defaultRgb = parseColor(defaultColor, 0xFFAA00);

        // Resolve both sources to (type, group, cap, persist) first - the legacy fold-in needs to know
        // what the new list already claimed before it adds anything.
        record Parsed(EntityType<?> type, ResourceLocation id, String group, int cap, boolean persist) {}
        List<Parsed> parsed = new ArrayList<>();
        // group -> cap, built alongside
        Map<String, Integer> groupCaps = new LinkedHashMap<>();

        for (String entry : tracked) {
            String[] p = entry.split("\\|");
            if (p.length < 2) {
                LOG.warn("world.toml boss_tracking.trackedBosses: '{}' is not <id>|<group>[|cap[|persist]] - ignoring", entry);
                continue;
            }
            EntityType<?> type = resolve(p[0].trim(), "boss_tracking.trackedBosses");
            if (type == null) continue;
            String group = p[1].trim();
            // A missing or unparsable cap counts as 1, so "mod:boss|g|x" tracks with cap 1.
            int cap = p.length >= 3 ? parseInt(p[2], 1) : 1;
            // Persist defaults to true when omitted; any value other than "true"
            // (case-insensitive) gives false.
            boolean persist = p.length < 4 || Boolean.parseBoolean(p[3].trim());

            // Each primordial type becomes its own group, e.g. "mod:red" with its own cap, instead
            // of sharing "primordial".
            if (perColour && PRIMORDIAL_GROUP.equals(group)) {
                // Split: one group per colour, keyed by the type's registry id.
                group = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
            }
            parsed.add(new Parsed(type, BuiltInRegistries.ENTITY_TYPE.getKey(type), group, cap, persist));
            // The group's cap is the largest listed among its entries.
            groupCaps.merge(group, cap, Math::max);
        }

        for (String id : legacy) {
            EntityType<?> type = resolve(id.trim(), "boss_sighting.bossEntityIds");
            if (type == null) continue;
            // Linear scan over the parsed list; fine for short config lists.
            if (parsed.stream().anyMatch(x -> x.type() == type)) continue; // the new list wins
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            String group = key.toString();
            parsed.add(new Parsed(type, key, group, 1, true));
            groupCaps.merge(group, 1, Math::max);
            LOG.info("world.toml: '{}' is only in the legacy bossEntityIds list; tracking it as its own group, cap 1", id);
        }

        Map<EntityType<?>, TrackedBoss> out = new LinkedHashMap<>();
        for (Parsed x : parsed) {
            // Every entry takes its group's merged cap, not the cap it listed itself.
            int cap = groupCaps.getOrDefault(x.group(), x.cap());
            int rgb = groupColor.getOrDefault(x.group(), defaultRgb);
            out.put(x.type(), new TrackedBoss(x.type(), x.id(), x.group(), cap, x.persist(), rgb));
        }
        // Immutable copies, so callers of all() can never change the cache.
        byType = Map.copyOf(out);
        capByGroup = Map.copyOf(groupCaps);
        // Cache keys are stored only after the tables are built, so a failed rebuild is retried on
        // the next call.
        cacheKeyTracked = tracked;
        cacheKeyLegacy = legacy;
        cacheKeyColors = colors;
        cacheKeyPerColour = perColour;
        cacheKeyDefaultColor = defaultColor;
        LOG.info("Boss tracking: {} entity type(s) in {} group(s) {}", byType.size(), groupCaps.size(), groupCaps);
        return byType;
    }

    /** Null (and a warning) for a malformed or unregistered id - a typo must not take the table down. */
    private static EntityType<?> resolve(String id, String where) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        // tryParse gives null for a malformed id, so only a well-formed key is looked up.
        EntityType<?> type = key == null ? null : BuiltInRegistries.ENTITY_TYPE.get(key);

        // The registry maps an unknown key to its default entry rather than "not found", so a
        // null check alone would accept any unregistered id. A real resolution round-trips to its
        // own key; the fallback does not.
        if (type == null || !BuiltInRegistries.ENTITY_TYPE.getKey(type).equals(key)) {
            LOG.warn("world.toml {}: '{}' is not a registered entity type - ignoring", where, id);
            return null;
        }
        return type;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Accepts {@code #RRGGBB} and bare hex. */
    public static int parseColor(String s, int fallback) {
        String hex = s.trim();
        if (hex.startsWith("#")) hex = hex.substring(1);
        try {
            // The mask keeps the low 24 bits, so "FFAABBCC" becomes 0xAABBCC; values over 32 bits
            // throw and return the fallback.
            return Integer.parseInt(hex, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
