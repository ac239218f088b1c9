/*
 * Declares and registers the world config file, which has two tables: boss_sighting (persistence
 * and chat announcements) and boss_tracking (the per-group cap registry, map markers and timing).
 * The static initializer defines every key in one builder pass and pushes and pops each table so
 * its keys nest under it. It then stores the built spec in SPEC. Each public field is a live value
 * handle that other code reads, and register hands SPEC to the mod container as a COMMON config.
 * String-list entries are checked element by element by the private validators at the bottom,
 * which enforce the pipe-separated formats described in the key comments.
 */
package com.chad.tensurabugfixes.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * World-scale boss content: keeping a sighting alive long enough to be a sighting.
 */
public final class WorldConfig {

    /**
     * Assigned last in the static initializer, once every key below has been defined on the
     * builder, so the spec contains all of them.
     */
    public static final ModConfigSpec SPEC;

    // --- [boss_sighting] ---

    public static final ModConfigSpec.BooleanValue enabled;
    public static final ModConfigSpec.BooleanValue persistBosses;
    public static final ModConfigSpec.BooleanValue broadcastSightings;
    public static final ModConfigSpec.IntValue broadcastRounding;

    /**
     * DEPRECATED and no longer read on the live path. 1.2.0 used this to cap how many
     * LOADED entities of one type we would keep alive, which miscounted any boss parked
     * in an unloaded chunk. Replaced by the persistent registry cap in [boss_tracking]
     * ({@link #trackedBosses}). Kept only so an existing world.toml loads without complaint.
     */
    public static final ModConfigSpec.IntValue maxPersistentPerType;

    /** Kept from 1.2.0 so old configs keep working. Anything listed here that the
     *  tracked registry does not already cover is tracked as its own group, capped at 1. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> bossEntityIds;

    // --- [boss_tracking] ---

    public static final ModConfigSpec.BooleanValue trackingEnabled;

    /** "entity id|group|cap|persist", e.g. "trnightmare:sentient_boss_veldora|veldora|1|true". */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> trackedBosses;

    /**
     * Defaults to false, so all eight primordial entries in DEFAULT_TRACKED share the single
     * 'primordial' group and its cap of 1.
     */
    public static final ModConfigSpec.BooleanValue perColourPrimordials;

    public static final ModConfigSpec.BooleanValue enforceCap;

    public static final ModConfigSpec.BooleanValue mapMarkers;
    public static final ModConfigSpec.IntValue markerRounding;

    /** "group|RRGGBB". */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> groupColors;

    /**
     * Validated by isHexColor, so an optional leading '#' is accepted alongside plain six-digit
     * hex.
     */
    public static final ModConfigSpec.ConfigValue<String> defaultMarkerColor;

    /**
     * Accepted range is 5 to 3600 seconds, with a default of 60.
     */
    public static final ModConfigSpec.IntValue updateIntervalSeconds;

    /** How long a registry entry may sit with no entity before it is dropped. */
    public static final ModConfigSpec.IntValue graceSeconds;

    public static final ModConfigSpec.BooleanValue broadcastDeaths;

    private WorldConfig() {}

    /**
     * Referencing SPEC here triggers the static initializer if it has not run yet. The file is
     * placed at tensura_bugfixes/world.toml inside the config folder, and as a COMMON config it is
     * loaded on both client and server.
     */
    public static void register(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, SPEC, "tensura_bugfixes/world.toml");
    }

    /**
     * Static fields initialise in source order, so these default lists must stay above the static
     * block that passes them to defineList. Moved below it, they would still be null when the
     * builder reads them.
     */
    public static final List<String> DEFAULT_BOSSES = List.of(
            "trnightmare:sentient_boss_veldora",
            "trnightmare:sentient_boss_velzard",
            "trnightmare:sentient_boss_velgrynd");

    /**
     * Each entry uses the id|group|cap|persist form that isTrackedEntry checks. The three dragon
     * types get a group each with persistence on, while eight types share the group 'primordial'
     * with persistence off.
     */
    public static final List<String> DEFAULT_TRACKED = List.of(
            "trnightmare:sentient_boss_veldora|veldora|1|true",
            "trnightmare:sentient_boss_velzard|velzard|1|true",
            "trnightmare:sentient_boss_velgrynd|velgrynd|1|true",
            "trnightmare:sentient_boss_vert|primordial|1|false",
            "trnightmare:sentient_boss_bleu|primordial|1|false",
            "trnightmare:sentient_boss_jaune|primordial|1|false",
            "trnightmare:sentient_boss_blanc|primordial|1|false",
            "trnightmare:sentient_boss_violet|primordial|1|false",
            "trnightmare:sentient_boss_noir|primordial|1|false",
            "trnightmare:sentient_boss_gii_crimson|primordial|1|false",
            "trnightmare:sentient_boss_primordial_daemon|primordial|1|false");

    /**
     * Group names match those in DEFAULT_TRACKED; isGroupColor requires exactly one pipe followed
     * by a six-digit hex colour.
     */
    public static final List<String> DEFAULT_GROUP_COLORS = List.of(
            "veldora|55FFFF",
            "velzard|AADDFF",
            "velgrynd|FF5555",
            "primordial|AA00AA");

    static {
        // One builder collects every key; the push/pop pairs below decide which TOML table each
        // key lands in.
        var b = new ModConfigSpec.Builder();

        b.comment("World bosses: keeping a sighting alive long enough to be a sighting.").push("boss_sighting");

        enabled = b.comment("Master switch. false disables persistence and broadcasts together.")
                .define("enabled", true);

        // The supplier gives the value for a newly added list element, and isEntityId is applied
        // to each element separately.
        bossEntityIds = b.comment(
                        "Entity type ids this section applies to.",
                        "Kept from 1.2.0 for compatibility. Anything listed here that boss_tracking.trackedBosses",
                        "does not already cover is tracked as a group of its own with a cap of 1. The real list is",
                        "boss_tracking.trackedBosses, which is where the Primordials live.")
                .defineList("bossEntityIds", DEFAULT_BOSSES, () -> "trnightmare:sentient_boss_veldora", WorldConfig::isEntityId);

        persistBosses = b.comment(
                        "Master switch for setPersistenceRequired(). WHICH bosses it applies to is the per-entry",
                        "persist flag in boss_tracking.trackedBosses (True Dragons yes, Primordials no); false here",
                        "turns persistence off for all of them at once.",
                        "The one-at-a-time cap in [boss_tracking] is what stops persistent bosses accumulating.")
                .define("persistBosses", true);

        // The range 0 to 64 is still declared so that values already present in an existing file
        // keep validating.
        maxPersistentPerType = b.comment(
                        "DEPRECATED and no longer read. 1.2.0 capped how many LOADED entities of one type we would",
                        "keep alive; a boss parked in an unloaded chunk was invisible to it. Replaced by the",
                        "persistent registry cap in [boss_tracking] (trackedBosses' per-entry cap), which counts",
                        "bosses that exist anywhere in the world. The key is still defined so an existing",
                        "world.toml loads without complaint.")
                .defineInRange("maxPersistentPerType", 1, 0, 64);

        broadcastSightings = b.comment(
                        "Announce the first appearance of a tracked boss to every player on the server.",
                        "Announced once per entity - a chunk reload does not re-announce it.")
                .define("broadcastSightings", true);

        // Accepted range is 1 to 10000 with a default of 100, much coarser than markerRounding's
        // default of 1.
        broadcastRounding = b.comment(
                        "Round the announced X/Z in the CHAT message to the nearest multiple of this many blocks.",
                        "1 = exact coordinates. The map marker has its own rounding (markerRounding).")
                .defineInRange("broadcastRounding", 100, 1, 10000);

        // Closes boss_sighting; without this pop, every following key would nest inside that
        // table.
        b.pop();

        b.comment(
                        "The tracked-boss registry: one persistent record per living tracked boss, a hard cap on how",
                        "many of each may exist at once, and a waypoint on every player's map while one is alive.",
                        "The registry is saved in the world (data/tensura_bugfixes_bosses.dat), so it survives a",
                        "restart and counts bosses sitting in unloaded chunks.")
                .push("boss_tracking");

        // Reuses the key name 'enabled', but it sits in a different table, so the two paths stay
        // distinct: boss_sighting.enabled and boss_tracking.enabled.
        trackingEnabled = b.comment("Master switch for the registry, the cap and the map markers.")
                .define("enabled", true);

        // Each element is checked by isTrackedEntry; the new-element default is a full four-part
        // entry, which passes that check.
        trackedBosses = b.comment(
                        "One entry per entity type, written as  <entity id>|<group>|<cap>|<persist> . cap defaults to",
                        "1 and persist defaults to true if omitted.",
                        "Every type in the same GROUP shares one cap: with the defaults there may be one Veldora, one",
                        "Velzard, one Velgrynd and ONE Primordial of any colour in the world at a time. A boss that",
                        "would push its group over the cap is discarded at spawn time and logged.",
                        "Set a cap of 0 to track a type for the map/broadcast without ever capping it.",
                        "persist=true marks the boss setPersistenceRequired() so it waits for you - right for the True",
                        "Dragons, which replace a natural spawn and would otherwise evaporate at 128 blocks.",
                        "persist=false leaves vanilla despawn alone - right for the Primordials, which are hostile and",
                        "meant to be fought or fled on the spot. A despawn removes its marker, announces the loss and",
                        "frees the group's cap, exactly as a death does.")
                .defineList("trackedBosses", DEFAULT_TRACKED, () -> "trnightmare:sentient_boss_veldora|veldora|1|true",
                        WorldConfig::isTrackedEntry);

        perColourPrimordials = b.comment(
                        "true gives every member of the 'primordial' group its own group (and so its own cap), so one",
                        "of each colour may exist at once instead of one in total.")
                .define("perColourPrimordials", false);

        enforceCap = b.comment(
                        "false keeps the registry, the markers and the broadcasts but stops discarding over-cap",
                        "spawns. Useful for finding out whether the cap is the thing eating a spawn.")
                .define("enforceCap", true);

        mapMarkers = b.comment(
                        "Push a waypoint for every living tracked boss to every player's map (FTB Chunks).",
                        "Players need to do nothing; the waypoints are transient, so they are never written into a",
                        "player's own waypoint file and can never be left behind.")
                .define("mapMarkers", true);

        // Defaults to exact placement (1), while the chat rounding defaults to 100, so by default
        // the marker is precise and the chat text is coarse.
        markerRounding = b.comment(
                        "Round the map marker's X/Z to the nearest multiple of this many blocks. 1 = exact. Y is",
                        "always exact. Raise it to make the marker an area to search rather than a beeline.")
                .defineInRange("markerRounding", 1, 1, 10000);

        groupColors = b.comment("Marker colour per group, written as  <group>|RRGGBB .")
                .defineList("groupColors", DEFAULT_GROUP_COLORS, () -> "veldora|55FFFF", WorldConfig::isGroupColor);

        defaultMarkerColor = b.comment("Marker colour, RRGGBB, for a group groupColors does not name.")
                .define("defaultMarkerColor", "FFAA00", WorldConfig::isHexColor);

        updateIntervalSeconds = b.comment(
                        "How often the server re-reads each tracked boss's position and re-syncs the markers.",
                        "Only bosses in loaded chunks can move, so this is cheap.")
                .defineInRange("updateIntervalSeconds", 60, 5, 3600);

        // Accepted range is 10 to 3600 seconds; the default of 120 is two minutes.
        graceSeconds = b.comment(
                        "How long a registry entry may go without finding its entity - while the entity's chunk is",
                        "LOADED, so we know it is really gone and not just unloaded - before the entry is dropped,",
                        "its marker removed and, if broadcastDeaths is on, its loss announced. This is the self-heal",
                        "for an entity removed without a death event (a /kill of an unloaded boss, a crash, an",
                        "addon discarding it). Clock is only running while the chunk is loaded, so a boss in an",
                        "unloaded chunk is never forgotten.")
                .defineInRange("graceSeconds", 120, 10, 3600);

        broadcastDeaths = b.comment("Announce a tracked boss's death, and its loss to the grace timer, in chat.")
                .define("broadcastDeaths", true);

        // Closes boss_tracking so the builder is back at the root before build.
        b.pop();

        SPEC = b.build();
    }

    /**
     * Accepts any string ResourceLocation.tryParse can read, without trimming first. A bare path
     * such as 'veldora' parses with the default minecraft namespace and so passes.
     */
    private static boolean isEntityId(Object o) {
        return o instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    /** "<entity id>|<group>[|<cap>[|<persist>]]" */
    private static boolean isTrackedEntry(Object o) {
        if (!(o instanceof String s)) return false;
        // String.split takes a regex, so the pipe is escaped. Trailing empty parts are dropped, so
        // 'a:b|g|' splits into two parts and passes as if cap and persist were omitted, while
        // 'a:b|' leaves one part and fails.
        String[] p = s.split("\\|");
        // Two to four parts are allowed: the group is mandatory, and cap and persist are optional.
        if (p.length < 2 || p.length > 4) return false;
        if (ResourceLocation.tryParse(p[0].trim()) == null) return false;
        if (p[1].trim().isEmpty()) return false;
        if (p.length >= 3) {
            try {
                // Zero passes, which means track without capping. A negative number, a non-number
                // or a value outside int range fails: 'a:b|g|0' passes, 'a:b|g|-1' fails, and
                // 'a:b|g||true' fails because the empty cap cannot be parsed.
                if (Integer.parseInt(p[2].trim()) < 0) return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (p.length == 4) {
            String persist = p[3].trim();
            // Only true or false are accepted, in any letter case, so 'TRUE' passes and 'yes' or
            // '1' fail. With fewer than four parts, no persist check runs.
            return "true".equalsIgnoreCase(persist) || "false".equalsIgnoreCase(persist);
        }
        return true;
    }

    private static boolean isGroupColor(Object o) {
        if (!(o instanceof String s)) return false;
        String[] p = s.split("\\|");
        // There must be exactly one pipe, so 'veldora|55FFFF' passes and 'veldora|55FFFF|x' fails
        // with three parts. The group only has to be non-blank, and '#AA00AA' is accepted as the
        // colour because isHexColor strips the '#'.
        return p.length == 2 && !p[0].trim().isEmpty() && isHexColor(p[1].trim());
    }

    private static boolean isHexColor(Object o) {
        if (!(o instanceof String s)) return false;
        String hex = s.trim();
        // At most one leading '#' is removed; the rest must then be exactly six characters.
        if (hex.startsWith("#")) hex = hex.substring(1);
        if (hex.length() != 6) return false;
        try {
            // Six hex digits reach at most FFFFFF = 16777215, well inside int range, so overflow
            // cannot cause a rejection; the parse serves as the character check.
            Integer.parseInt(hex, 16);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
