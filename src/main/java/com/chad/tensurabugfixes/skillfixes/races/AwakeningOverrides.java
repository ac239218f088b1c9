package com.chad.tensurabugfixes.skillfixes.races;

import com.chad.tensurabugfixes.config.skillfixes.AwakeningOverridesSection;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.TensuraRace;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Config-driven overrides of a race's awakening target: a per-race table mapping a race to the race it
 * awakens into, or to none at all.
 *
 * <p>A race without an entry keeps its stock target; an entry resolves its target through the race
 * registry.</p>
 */
public final class AwakeningOverrides {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/AwakeningOverrides");

    /** The parsed table, rebuilt whenever the backing config list identity changes. */
    private static volatile Object cachedRaw;
    private static volatile Map<ResourceLocation, Optional<ResourceLocation>> cachedTable = Map.of();
    private static final Set<ResourceLocation> WARNED = Collections.synchronizedSet(new HashSet<>());

    private AwakeningOverrides() {
    }

    /**
     * What {@code race} awakens into, given its stock target {@code stock}. When the feature is off,
     * {@code race} is null, the table has no entry for the race, or the configured target is not
     * registered, {@code stock} is returned as-is. An override to none or to the race itself yields
     * {@code null}.
     */
    public static ManasRace resolve(ManasRace race, ManasRace stock) {
        try {
            if (race == null || !AwakeningOverridesSection.enabled()) {
                return stock;
            }
            ResourceLocation id = race.getRegistryName();
            // A null result means there is no entry; an empty Optional is an explicit override to
            // none, so the two must stay distinct.
            Optional<ResourceLocation> mapped = id == null ? null : table().get(id);
            if (mapped == null) {
                return stock; // absent entry: the stock target is kept verbatim
            }
            // Overriding a race to itself is treated like none, so a race cannot awaken into
            // itself.
            if (mapped.isEmpty() || mapped.get().equals(id)) {
                return null; // override to none / self: the race does not awaken
            }
            ManasRace target = RaceAPI.getRaceRegistry().get(mapped.get());
            if (target != null) {
                return target;
            }
            // WARNED keeps the warning to once per missing target id for the whole run, rather
            // than once per lookup.
            if (WARNED.add(mapped.get())) {
                LOG.warn("[awakening_overrides] {} -> {}: that race is not registered; {} awakens as stock", id, mapped.get(), id);
            }
            return stock;
        } catch (RuntimeException ex) {
            LOG.warn("[awakening_overrides] could not resolve the awakening of {}; using the stock target", race, ex);
            return stock;
        }
    }

    /**
     * Convenience for callers that hold a {@link TensuraRace}: its stock awakening target, passed
     * through {@link #resolve}.
     */
    public static ManasRace effectiveAwakening(TensuraRace race, ManasRaceInstance instance, LivingEntity entity) {
        if (race == null) {
            return null;
        }
        ManasRace stock;
        try {
            stock = race.getAwakeningEvolution(instance, entity);
        } catch (RuntimeException ex) {
            // With a null stock, a race without a table entry resolves to null and does not
            // awaken.
            stock = null; // a throwing stock lookup counts as no stock target
        }
        return resolve(race, stock);
    }

    /**
     * The parsed table. Entries that do not parse are dropped with a warning.
     */
    private static Map<ResourceLocation, Optional<ResourceLocation>> table() {
        List<?> raw = AwakeningOverridesSection.overrides();
        // The cache is keyed on the identity of the config list, not its contents; a reloaded
        // config returns a new list and triggers a reparse.
        if (raw == cachedRaw) {
            return cachedTable;
        }
        Map<ResourceLocation, Optional<ResourceLocation>> parsed = new HashMap<>();
        if (raw != null) {
            for (Object entry : raw) {
                // Non-string entries are treated like unparsable strings and dropped with the same
                // warning.
                AwakeningOverridesSection.Entry parsedEntry = entry instanceof String s ? AwakeningOverridesSection.parse(s) : null;
                if (parsedEntry == null) {
                    LOG.warn("[awakening_overrides] ignoring invalid entry '{}' (expected <race id>=<race id> or <race id>=none)", entry);
                    continue;
                }
                // A later entry for the same race replaces an earlier one. A null target becomes
                // an empty Optional, meaning none.
                parsed.put(parsedEntry.race(), Optional.ofNullable(parsedEntry.target()));
            }
        }
        // The table is published before cachedRaw, so a thread that sees the new raw list also
        // finds the matching table.
        cachedTable = Collections.unmodifiableMap(parsed);
        cachedRaw = raw;
        return cachedTable;
    }

    /**
     * Diagnostic report: the online players' races, and for every race the table names, its stock and
     * effective awakening target.
     */
    public static String harnessProbe() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return "no server";
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        StringBuilder out = new StringBuilder();
        out.append("enabled=").append(AwakeningOverridesSection.enabled());
        for (ServerPlayer player : players) {
            out.append(" | player ").append(player.getScoreboardName())
                    .append(" race=").append(RaceAPI.getRaceFrom(player).getRace()
                            .map(instance -> String.valueOf(instance.getRace().getRegistryName())).orElse("none"));
        }
        // Stock targets that depend on the entity are probed against the first online player; with
        // nobody online, each race reports "no probe".
        LivingEntity entity = players.isEmpty() ? null : players.get(0);
        for (ResourceLocation id : table().keySet().stream().sorted().toList()) {
            ManasRace race = RaceAPI.getRaceRegistry().get(id);
            out.append(" | ").append(id).append(": ");
            if (race instanceof TensuraRace tensuraRace && entity != null) {
                ManasRace stock;
                try {
                    stock = tensuraRace.getAwakeningEvolution(race.createDefaultInstance(), entity);
                } catch (RuntimeException ex) {
                    out.append("stock threw ").append(ex);
                    continue;
                }
                ManasRace effective = resolve(race, stock);
                out.append("stock=").append(stock == null ? "none" : stock.getRegistryName())
                        .append(" effective=").append(effective == null ? "none" : effective.getRegistryName());
            } else {
                out.append(race == null ? "NOT REGISTERED" : "no probe");
            }
        }
        return out.toString();
    }
}
