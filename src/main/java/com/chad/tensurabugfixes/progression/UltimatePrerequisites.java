package com.chad.tensurabugfixes.progression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Maps each prerequisite-gated Ultimate Skill to the skills whose mastery it requires.
 *
 * <p>Prerequisites may span mods; the announcer skips any Ultimate or prerequisite that is
 * not registered or is disabled, so the map is harmless in any install.</p>
 */
public final class UltimatePrerequisites {

    /** An Ultimate paired with every skill whose mastery it requires. */
    public record Entry(ResourceLocation ultimate, List<ResourceLocation> mastered) {
    }

    /** Keyed by the Ultimate's id. LinkedHashMap keeps a deterministic report order (the map's literal order). */
    private static final Map<ResourceLocation, Entry> ENTRIES = new LinkedHashMap<>();

    /** Every prerequisite id across all entries, so only skills that can matter are watched. */
    private static final Set<ResourceLocation> WATCHED = new LinkedHashSet<>();

    private UltimatePrerequisites() {
    }

    /** All prerequisite-gated Ultimates and their gates. */
    public static Map<ResourceLocation, Entry> entries() {
        return ENTRIES;
    }

    /** The prerequisite skills the announcer tracks. */
    public static Set<ResourceLocation> watched() {
        return WATCHED;
    }

    /**
     * Register an Ultimate and the skills whose mastery unlocks it. Ids that do not parse are
     * dropped; an Ultimate left with no gates simply has no entry.
     */
    private static void put(String ultimate, String... mastered) {
        // Invalid ids parse to null and are dropped here instead of throwing during class
        // initialisation.
        ResourceLocation id = ResourceLocation.tryParse(ultimate);
        if (id == null) return;
        List<ResourceLocation> gates = new ArrayList<>(mastered.length);
        for (String token : mastered) {
            ResourceLocation gate = ResourceLocation.tryParse(token);
            if (gate == null) continue;
            gates.add(gate);
            // Every parsed gate is watched even if its Ultimate later gets no entry, since the add
            // happens before the empty check.
            WATCHED.add(gate);
        }
        // Copied to an immutable list so callers of entries() cannot change an entry's gates.
        if (!gates.isEmpty()) {
            // A later put for the same Ultimate replaces the earlier entry rather than merging
            // gates.
            ENTRIES.put(id, new Entry(id, List.copyOf(gates)));
        }
    }

    static {
        // Order here sets the report order; an id shared by several Ultimates, such as
        // tensura:greed, is watched once but checked against each of them.
        put("elitetensura:basiliskskin_ultimate", "elitetensura:crocodile_skin");
        put("elitetensura:raphealskill", "tensura:great_sage", "tensura:godly_craftsman");
        put("elitetensura:hephaestus", "tensura:godly_craftsman", "tensura:creator");
        put("elitetensura:gaia", "tensura:earth_wall", "tensura:stone_shot");
        put("elitetensura:ouroboros", "tensura:survivor", "tensura:gourmet");
        put("elitetensura:beelzebuth", "tensura:gluttony", "tensura:merciless");
        put("elitetensura:voidsovereign", "elitetensura:voidedge");
        put("foxablazeultimate:satanael", "tensura:wrath");
        put("foxablazeultimate:mammon", "tensura:greed");
        put("foxablazeultimate:hell_sniper", "tensura:sniper");
        put("foxablazeultimate:fortuna", "tensura:mathematician", "tensura:usurper");
        put("foxablazeultimate:raphael", "tensura:great_sage", "tensura:degenerate");
        put("foxablazeultimate:beelzebub", "tensura:gluttony", "tensura:merciless");
        put("trstarlight:lethe_lady_of_phantasm", "trstarlight:vestiges_of_eidolons", "trstarlight:remnants_of_ascension", "tensura:law_manipulation", "tensura:haze");

        put("tensuramoreskills:arthur_once_and_future_king", "tensura:chosen_one");
        // Gates may themselves be Ultimates, so mastering one Ultimate can announce the next.
        put("tensuramoreskills:avalon_god_of_eternal_kingdom", "tensuramoreskills:arthur_once_and_future_king");
        put("tensuramoreskills:witch_of_vainglory", "tensura:tuner");

        put("tensuramoreskills:schwi_ex_machina", "tensura:mathematician");
        put("tensuramoreskills:mammon_casino", "tensura:greed");
        put("tensuramoreskills:divine_general_mahoraga", "tensuramoreskills:adaptability");
        put("tensuramoreskills:kronairos_lord_of_the_endless", "tensura:infinity_prison");
        put("tensuramoreskills:axiom_lord_of_reflected_judgment", "tensura:reflector");
        put("tensuramoreskills:elfaria_the_hallowed_icemaiden", "tensuramoreskills:albis_vina");
        put("tensuramoreskills:abhoth_lord_of_pestilence", "tensuramoreskills:fungus_infection");

        put("tensuramoreskills:pain_lord_of_six_paths", "tensura:oppressor");
        put("tensuramoreskills:true_authority_of_greed", "tensura:greed");
        put("tensuramoreskills:michael_angel_of_locks", "tensura:infinity_prison");
        put("tensuramoreskills:witch_of_envy_satella", "tensuramoreskills:satella");
    }
}
