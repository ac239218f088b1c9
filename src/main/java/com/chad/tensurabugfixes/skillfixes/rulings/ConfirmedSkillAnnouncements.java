package com.chad.tensurabugfixes.skillfixes.rulings;

import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Holds skill-learn announcements until the end of the tick, so only grants that actually stuck
 * are announced.
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class ConfirmedSkillAnnouncements {

    /**
     * Key equality uses the player object and skill id, so repeated defers for the same pair
     * collapse to one entry.
     */
    private record Key(ServerPlayer player, ResourceLocation skill) {}

    private static final Map<Key, Runnable> PENDING = new LinkedHashMap<>();

    private ConfirmedSkillAnnouncements() {}

    /**
     * Defer {@code onSuccess} until the end of the server tick; it runs only if the
     * player then holds the skill. One announcement per player + skill id is emitted
     * even if several callers arrive in the same tick.
     *
     * @param player    player who is to receive the skill
     * @param result    skill instance being granted
     * @param confirmed when false, nothing is deferred if the player already holds the skill
     */
    public static void defer(ServerPlayer player, ManasSkillInstance result, boolean confirmed,
                             Runnable onSuccess) {
        ResourceLocation id = result.getSkillId();
        // Negative-mastery and temporary grants are never announced.
        if (id == null || result.getMastery() < 0 || result.isTemporarySkill()) {
            return;
        }
        if (!confirmed && learned(player, id)) {
            return;
        }
        // The first callback for a player and skill wins; later ones in the same tick are dropped.
        PENDING.putIfAbsent(new Key(player, id), onSuccess);
    }

    /**
     * Counts only a permanent holding: mastery of zero or more and not temporary.
     */
    private static boolean learned(ServerPlayer player, ResourceLocation id) {
        return SkillAPI.getSkillsFrom(player).getSkill(id)
                .filter(instance -> instance.getMastery() >= 0 && !instance.isTemporarySkill())
                .isPresent();
    }

    @SubscribeEvent
    public static void afterTick(ServerTickEvent.Post event) {
        if (!ModFixes.enabled("greatsage")) return;
        if (PENDING.isEmpty()) return;
        // The queue is copied and cleared before running, so callbacks that defer again land in
        // the next tick's batch.
        Map<Key, Runnable> batch = new LinkedHashMap<>(PENDING);
        PENDING.clear();
        batch.forEach((key, action) -> {
            // Disconnected players and grants that were refused or removed during the tick get no
            // announcement.
            if (!key.player().hasDisconnected() && learned(key.player(), key.skill())) {
                action.run();
            }
        });
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        if (!ModFixes.enabled("greatsage")) return;
        // Cleared on server stop so entries holding player objects do not carry into the next
        // server run.
        PENDING.clear();
    }
}
