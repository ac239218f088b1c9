package com.chad.tensurabugfixes.skillfixes.races;

import com.chad.tensurabugfixes.config.skillfixes.MoreOverlordSection;
import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.template.DefaultRace;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the attribute templates of MoreOverlord's undead and dragon races in line with the
 * {@code applyRaceConfig} option: either the mod's race configs or its built-in defaults, re-applied to
 * overlord players at login.
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class OverlordRaceTemplates {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/MoreOverlord");

    /** The MoreOverlord race superclasses, matched by name so the mod stays optional. */
    private static final String UNDEAD = "com.github.wal_bos.moreoverlord.race.undead.OverlordUndeadRace";
    private static final String DRAGON = "com.github.wal_bos.moreoverlord.race.dragon.OverlordDragonRace";

    /**
     * Recognizes MoreOverlord overlord races by walking the superclass chain and comparing class names,
     * without loading the mod's classes.
     */
    private static final ClassValue<Boolean> IS_OVERLORD = new ClassValue<Boolean>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Checks every superclass, so subclasses of the two base races count too; the result
            // is cached per class by ClassValue.
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                String n = c.getName();
                if (UNDEAD.equals(n) || DRAGON.equals(n)) return true;
            }
            return false;
        }
    };

    /** The attribute template each overlord race had before the config was first applied, used to restore
     *  it when the config is switched off. */
    private static final Map<ManasRace, Map<Holder<Attribute>, ManasRace.AttributeTemplate>> ORIGINAL =
            new IdentityHashMap<>();

    private OverlordRaceTemplates() {
    }

    public static boolean isOverlordRace(ManasRace race) {
        // Only the runtime class is checked, so a race wrapping an overlord race through
        // composition is not recognized.
        return race != null && IS_OVERLORD.get(race.getClass());
    }

    /**
     * Applies or reverts the live template per the config, snapshotting the original once before the
     * first application.
     */
    @SuppressWarnings("unchecked")
    public static void sync(ManasRace race) {
        // Both conditions are required: applyDefaultAttributeModifiers is only available on
        // DefaultRace.
        if (!isOverlordRace(race) || !(race instanceof DefaultRace defaultRace)) return;
        try {
            var attributes = race.getAttributeModifiers();
            synchronized (ORIGINAL) {
                if (MoreOverlordSection.applyRaceConfig()) {
                    // computeIfAbsent copies the template only on the first application, so later
                    // syncs never replace the true original with a config-applied one.
                    ORIGINAL.computeIfAbsent(race, r -> new HashMap<>(attributes));
                    defaultRace.applyDefaultAttributeModifiers();
                } else {
                    Map<Holder<Attribute>, ManasRace.AttributeTemplate> original = ORIGINAL.get(race);
                    // A race never applied has no snapshot and is left alone. putAll restores the
                    // old values but keeps any attribute added since.
                    if (original != null) attributes.putAll(original);
                }
            }
        } catch (RuntimeException | LinkageError ex) {
            LOG.warn("[tensuramoreoverlord] could not refresh the attribute template of {}", race.getClass().getName(), ex);
        }
    }

    /**
     * Syncs the template of every registered overlord race before the server starts.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        if (!ModFixes.enabled("tensuramoreoverlord")) return;
        int touched = 0;
        try {
            for (ManasRace race : RaceAPI.getRaceRegistry()) {
                if (isOverlordRace(race)) {
                    sync(race);
                    // Counts overlord races, including any whose sync logged a failure inside
                    // sync.
                    touched++;
                }
            }
        } catch (RuntimeException | LinkageError ex) {
            LOG.warn("[tensuramoreoverlord] race template refresh failed", ex);
            return;
        }
        if (touched > 0) {
            LOG.info("[tensuramoreoverlord] {} race attribute template(s) {}", touched,
                     MoreOverlordSection.applyRaceConfig() ? "follow tensuramoreoverlord-races.toml / -dragon-races.toml"
                                                           : "left at the mod's built-in defaults");
        }
    }

    /**
     * Re-applies an overlord player's race attribute modifiers at login and logs the amounts that changed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!ModFixes.enabled("tensuramoreoverlord")) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        try {
            Optional<ManasRaceInstance> raceOpt = RaceAPI.getRaceFrom(player).getRace();
            if (raceOpt.isEmpty()) return;
            ManasRace race = raceOpt.get().getRace();
            if (!isOverlordRace(race)) return;

            // Snapshot the amounts before and after, so the log only reports a real change.
            Map<Holder<Attribute>, Double> before = raceStatAmounts(player, race);

            raceOpt.get().addAttributeModifiers(player);

            Map<Holder<Attribute>, Double> after = raceStatAmounts(player, race);
            if (!before.equals(after)) {
                LOG.info("[tensuramoreoverlord] {}: race attributes of {} re-applied at login ({}): {}",
                         player.getScoreboardName(), race.getClass().getSimpleName(),
                         MoreOverlordSection.applyRaceConfig()
                                 ? "tensuramoreoverlord-races.toml / -dragon-races.toml" : "built-in values, applyRaceConfig off",
                         describeChange(before, after));
            }
        } catch (RuntimeException | LinkageError ex) {
            LOG.warn("[tensuramoreoverlord] could not re-apply the race attributes of {}", player.getScoreboardName(), ex);
        }
    }

    /** The amount of each of the race's modifiers as the player carries it; {@code NaN} where the player's
     *  attribute lacks the modifier. Attributes the player does not have are skipped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<Holder<Attribute>, Double> raceStatAmounts(ServerPlayer player, ManasRace race) {
        Map<Holder<Attribute>, Double> amounts = new LinkedHashMap<>();
        // The template map is copied before iterating, so a concurrent sync cannot change it in
        // the middle of the loop.
        for (var entry : new HashMap<>(((Map<?, ?>) race.getAttributeModifiers())).entrySet()) {
            AttributeInstance instance = player.getAttributes().getInstance((Holder<Attribute>) entry.getKey());
            if (instance == null) continue;
            AttributeModifier modifier = instance.getModifier(((ManasRace.AttributeTemplate) entry.getValue()).id());
            // NaN marks a missing modifier. Map equals compares boxed Doubles, where NaN equals
            // NaN, so a modifier missing before and after is not reported as a change.
            amounts.put((Holder<Attribute>) entry.getKey(), modifier == null ? Double.NaN : modifier.amount());
        }
        return amounts;
    }

    /** Only the keys that changed, as "name before -> after". */
    private static String describeChange(Map<Holder<Attribute>, Double> before, Map<Holder<Attribute>, Double> after) {
        StringBuilder changes = new StringBuilder();
        for (var entry : after.entrySet()) {
            Double previous = before.get(entry.getKey());
            // A null previous means the key is new and is always listed; compareTo treats NaN as
            // equal to NaN, so missing before and after is skipped.
            if (previous != null && previous.compareTo(entry.getValue()) == 0) continue;
            if (changes.length() > 0) changes.append(", ");
            changes.append(entry.getKey().getRegisteredName()).append(' ')
                   .append(previous).append(" -> ").append(entry.getValue());
        }
        return changes.toString();
    }

    /** Diagnostic report: the live template amounts of one race's modifiers. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String harnessProbe(String raceId) {
        try {
            ManasRace race = RaceAPI.getRaceRegistry().get(ResourceLocation.parse(raceId));
            if (race == null) return "unknown race " + raceId;
            StringBuilder sb = new StringBuilder(raceId).append(" overlord=").append(isOverlordRace(race))
                    .append(" applyRaceConfig=").append(MoreOverlordSection.applyRaceConfig());
            for (var entry : new HashMap<>(((Map<?, ?>) race.getAttributeModifiers())).entrySet()) {
                ManasRace.AttributeTemplate template = (ManasRace.AttributeTemplate) entry.getValue();
                sb.append(' ').append(((Holder<Attribute>) entry.getKey()).getRegisteredName())
                        .append('=').append(template.amount());
            }
            return sb.toString();
        } catch (RuntimeException | LinkageError ex) {
            return "probe error: " + ex;
        }
    }
}
