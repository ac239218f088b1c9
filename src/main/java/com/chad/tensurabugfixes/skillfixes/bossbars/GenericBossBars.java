/*
 * Keeps one shared identity map from each managed entity to its server-side bar, and every event
 * handler below reads or edits that map. A bar is created lazily the first time a player starts
 * tracking an entity whose type resolves to a style, and later trackers join the same bar. Removal
 * happens on three paths: the entity leaving a server level, the ten-tick sweep finding it removed
 * or the feature switched off, and server shutdown. The style table is parsed from config on
 * demand and reused until config hands back a different list object.
 */
package com.chad.tensurabugfixes.skillfixes.bossbars;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.BossBarsSection;
import com.chad.tensurabugfixes.modules.ModFixes;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The extra-bars manager. Adds boss bars to configured entity types that have no bar of their own.
 * <p>
 * Bars are created when a player starts tracking such an entity, the player is dropped on stop
 * tracking and logout, and a bar is removed when its entity leaves the level or the server stops.
 * Every 10 ticks each bar is refreshed with the entity's health, name and visibility per
 * {@link BossBarRules#shouldShow}; bars of removed entities, or all bars when the feature is
 * disabled, are dropped.
 */
public final class GenericBossBars {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/BossBars");

    /** Colour/overlay style for one configured entity type. */
    private record Style(BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
    }

    /**
     * Keys are compared by reference rather than by equals. Each entry holds a strong reference to
     * its entity until one of the removal paths drops it.
     */
    private static final Map<LivingEntity, ServerBossEvent> BARS = new IdentityHashMap<>();

    // Re-parse the extra-bars config only when its value object changes.
    private static List<? extends String> parsedFrom;
    /**
     * Result of the last parse. It is paired with parsedFrom so parsed() can skip work while the
     * config list object is unchanged.
     */
    private static Map<ResourceLocation, Style> styles = Map.of();

    // Whether an entity's class hierarchy declares an instance BossEvent field, i.e. already has its own bar.
    private static final ClassValue<Boolean> HAS_OWN_BAR = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // ClassValue caches this answer per class, so the reflective walk runs at most once
            // for each concrete entity class. For example, a subclass whose parent declares a
            // non-static ServerBossEvent field yields true.
            try {
                for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(f.getModifiers()) && BossEvent.class.isAssignableFrom(f.getType())) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (Throwable t) {
                // A foreign class we cannot reflect on at all: stay safe and do not manage it.
                LOG.warn("Cannot inspect {} for an own boss bar ({}); not adding one", type.getName(), t.toString());
                // Returning true makes styleFor give null, so an uninspectable class never gets an
                // extra bar.
                return true;
            }
        }
    };

    private GenericBossBars() {
    }

    /**
     * None of the handlers run until this is called.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(GenericBossBars::onStartTracking);
        NeoForge.EVENT_BUS.addListener(GenericBossBars::onStopTracking);
        NeoForge.EVENT_BUS.addListener(GenericBossBars::onLeaveLevel);
        NeoForge.EVENT_BUS.addListener(GenericBossBars::onServerTick);
        NeoForge.EVENT_BUS.addListener(GenericBossBars::onLogout);
        NeoForge.EVENT_BUS.addListener(GenericBossBars::onServerStopping);
    }

    private static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity entity)) return;
        // The style check runs only when no bar exists yet, so an entity keeps the bar and style
        // it got first.
        ServerBossEvent bar = BARS.get(entity);
        if (bar == null) {
            Style style = styleFor(entity);
            if (style == null) return;
            bar = new ServerBossEvent(entity.getDisplayName(), style.color(), style.overlay());
            BARS.put(entity, bar);
            // Refreshing before the first player is added means that player first sees current
            // health, name and visibility, not just the creation values.
            refresh(entity, bar);
        }
        bar.addPlayer(player);
    }

    private static void onStopTracking(PlayerEvent.StopTracking event) {
        // The isEmpty check returns early when nothing is managed.
        if (BARS.isEmpty() || !(event.getEntity() instanceof ServerPlayer player)) return;
        ServerBossEvent bar = BARS.get(event.getTarget());
        if (bar != null) bar.removePlayer(player);
    }

    private static void onLeaveLevel(EntityLeaveLevelEvent event) {
        // Client-side levels are ignored because bars only exist for server entities. Removing the
        // entry also stops later sweeps from touching a stale entity.
        if (BARS.isEmpty() || event.getLevel().isClientSide()) return;
        ServerBossEvent bar = BARS.remove(event.getEntity());
        if (bar != null) bar.removeAllPlayers();
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (BARS.isEmpty() || !(event.getEntity() instanceof ServerPlayer player)) return;
        // The player is removed from every bar, whichever entity they were tracking.
        for (ServerBossEvent bar : BARS.values()) {
            bar.removePlayer(player);
        }
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        for (ServerBossEvent bar : BARS.values()) {
            bar.removeAllPlayers();
        }
        // Clearing after detaching players leaves no bar or entity reference behind.
        BARS.clear();
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Runs only on ticks that are multiples of ten, for example 0, 10 and 20. When the
        // extra-bars setting is off, keepAny is false and the loop below drops every bar.
        if (BARS.isEmpty() || event.getServer().getTickCount() % 10 != 0) return;
        boolean keepAny = SkillFixesConfig.get(BossBarsSection.EXTRA_BARS_ENABLED, true);
        Iterator<Map.Entry<LivingEntity, ServerBossEvent>> iterator = BARS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LivingEntity, ServerBossEvent> next = iterator.next();
            LivingEntity entity = next.getKey();
            if (!keepAny || entity.isRemoved()) {
                next.getValue().removeAllPlayers();
                // Removing through the iterator is required here. Calling BARS.remove inside this
                // loop would break the iteration.
                iterator.remove();
                continue;
            }
            refresh(entity, next.getValue());
        }
    }

    private static void refresh(LivingEntity entity, ServerBossEvent bar) {
        float max = entity.getMaxHealth();
        // Progress is health over max health, clamped to the 0..1 range. For example, 15 of 20
        // gives 0.75, and overhealed 25 of 20 gives 1. A non-positive max gives 0 instead of
        // dividing by it.
        bar.setProgress(max > 0 ? Mth.clamp(entity.getHealth() / max, 0.0f, 1.0f) : 0.0f);
        Component name = entity.getDisplayName();
        // Comparing plain text avoids resending the name when an equal-looking component is
        // rebuilt on each call.
        if (!name.getString().equals(bar.getName().getString())) bar.setName(name);
        // A hidden bar stays in the map and keeps its players, so it can reappear on a later
        // sweep.
        bar.setVisible(BossBarRules.shouldShow(entity));
    }

    /** Style to manage for this entity, or null when the type has no enabled rule or a native bar. */
    private static Style styleFor(LivingEntity entity) {
        // The cheap checks come first: the type's namespace must be enabled in ModFixes, the level
        // must be server-side, and the feature must be on. The cached reflective HAS_OWN_BAR check
        // runs only after a configured style is found.
        if (!ModFixes.enabled(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace())) return null;
        if (entity.level().isClientSide()) return null;
        if (!SkillFixesConfig.get(BossBarsSection.EXTRA_BARS_ENABLED, true)) return null;
        Style style = parsed().get(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        if (style == null) return null;
        if (HAS_OWN_BAR.get(entity.getClass())) return null;
        return style;
    }

    private static Map<ResourceLocation, Style> parsed() {
        List<? extends String> list = SkillFixesConfig.get(BossBarsSection.EXTRA_BARS, BossBarsSection.DEFAULT_EXTRA);
        // This is a reference comparison, not equals. A reparse happens only when config returns a
        // new list object.
        if (list != parsedFrom) {
            Map<ResourceLocation, Style> map = new HashMap<>();
            for (String entry : list) {
                if (!BossBarsSection.isEntry(entry)) continue;
                // Entries are split on "|" as id, colour and overlay. A missing colour defaults to
                // RED and a missing overlay to PROGRESS, so an entry like "modid:ogre|blue" yields
                // BLUE with PROGRESS.
                String[] parts = entry.split("\\|");
                ResourceLocation id = ResourceLocation.tryParse(parts[0].trim());
                BossEvent.BossBarColor color = parts.length >= 2 ? BossBarsSection.color(parts[1]) : BossEvent.BossBarColor.RED;
                BossEvent.BossBarOverlay overlay = parts.length >= 3 ? BossBarsSection.overlay(parts[2]) : BossEvent.BossBarOverlay.PROGRESS;
                map.put(id, new Style(color, overlay));
            }
            styles = map;
            parsedFrom = list;
        }
        return styles;
    }

    /** One-line summary of the managed bars for debugging. */
    public static String debugSummary() {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<LivingEntity, ServerBossEvent> e : BARS.entrySet()) {
            ServerBossEvent bar = e.getValue();
            parts.add(BuiltInRegistries.ENTITY_TYPE.getKey(e.getKey().getType())
                    + " name=" + bar.getName().getString()
                    + " visible=" + bar.isVisible()
                    + " progress=" + bar.getProgress()
                    + " players=" + bar.getPlayers().size());
        }
        // Output starts with the count, for example "2 bar(s): ...", followed by each bar's
        // details separated by semicolons. With nothing managed it is just "0 bar(s)".
        return BARS.size() + " bar(s)" + (parts.isEmpty() ? "" : ": " + String.join("; ", parts));
    }

    public static boolean hasBar(Entity entity) {
        return BARS.containsKey(entity);
    }
}
