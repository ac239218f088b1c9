package com.chad.tensurabugfixes.progression;

import com.chad.tensurabugfixes.config.ProgressionConfig;
import com.chad.tensurabugfixes.modules.ModFixes;
import com.chad.tensurabugfixes.skillfixes.rulings.AutoGrants;
import com.chad.tensurabugfixes.util.SkillBlacklistBridge;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.handler.AttributeHandler;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Ultimate sweep and the prerequisite announcer.
 *
 * <p>On a slow per-player cadence this handler re-runs Tensura's Ultimate grant pass
 * ({@code AttributeHandler.applyDemonLordSeedAndSkills}) inside the {@link AutoGrants} sweep
 * window, and it compares the mastery of the prerequisites in {@link UltimatePrerequisites}
 * against a per-player baseline, telling the player when a newly mastered skill completes an
 * Ultimate's prerequisites or leaves exactly one missing.</p>
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class UltimateSweepHandler {

    /**
     * Messages carry the BP4-26 tag so sweep and announcer failures can be grouped in logs.
     */
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/Progression");

    /** Per-player baselines of the watched prerequisites' mastery, at the announcer cadence. */
    private static final Map<UUID, Set<ResourceLocation>> MASTERED_BASELINE = new HashMap<>();
    /** Per-player cadence counters: [0] = sweep tick, [1] = announce tick. */
    private static final Map<UUID, long[]> LAST_RUN = new HashMap<>();

    private UltimateSweepHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!ModFixes.enabled("tensura")) return;
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()
                || player.isRemoved() || player.isSpectator()) {
            return;
        }
        // Both cadences use the level's game time, so intervals are measured in that level's
        // ticks.
        long now = player.serverLevel().getGameTime();
        // Offset each player's first runs by their entity id so players are not all processed on the same tick.
        long[] last = LAST_RUN.computeIfAbsent(player.getUUID(),
                id -> new long[]{now + player.getId() % 97, now + player.getId() % 41});

        // The sweep: re-apply the Ultimate layer once per interval so prerequisites mastered since
        // the last pass can trigger their grant.
        if (ProgressionConfig.sweepEnabled() && now - last[0] >= ProgressionConfig.sweepIntervalTicks()) {
            // Stamped before running, so a failing sweep still waits a full interval before
            // retrying.
            last[0] = now;
            sweep(player);
        }

        // The announcer: mirror the watched prerequisites' mastery and react to the transitions.
        if (ProgressionConfig.announcePrerequisiteMastery()
                && now - last[1] >= ProgressionConfig.announceIntervalTicks()) {
            // Stamped before announce, so a thrown check is not retried every tick.
            last[1] = now;
            announce(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!ModFixes.enabled("tensura")) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            // Dropping the baseline means the next login relearns it silently, so skills mastered
            // while offline are never announced.
            MASTERED_BASELINE.remove(player.getUUID());
            LAST_RUN.remove(player.getUUID());
        }
    }

    /** Run the ultimate sweep for one player, inside the grant window (see {@link AutoGrants}). */
    private static void sweep(ServerPlayer player) {
        try {
            IExistence existence = TensuraStorages.getExistenceFrom(player);
            if (existence == null) return;
            // The base value of max magicule, not the modified value, is handed to the grant pass.
            double baseMaxMagicule = player.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE);
            // The grant pass must run inside the sweep window; the finally keeps the window from
            // staying open if the pass throws.
            AutoGrants.enterSweep();
            try {
                AttributeHandler.applyDemonLordSeedAndSkills(player, existence, baseMaxMagicule);
            } finally {
                AutoGrants.exitSweep();
            }
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("BP4-26: the Ultimate sweep failed for {}", player.getName().getString(), e);
        }
    }

    /** React to watched prerequisites newly mastered since the last announce pass. */
    private static void announce(ServerPlayer player) {
        try {
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            if (storage == null) return;
            Set<ResourceLocation> mastered = new HashSet<>();
            for (ResourceLocation watched : UltimatePrerequisites.watched()) {
                // Only watched ids are queried, so the per-player work grows with the prerequisite
                // table, not the skill count.
                ManasSkillInstance instance = storage.getSkill(watched).orElse(null);
                if (instance != null && instance.isMastered(player)) mastered.add(watched);
            }
            // The new set replaces the baseline before reporting, so each transition is announced
            // at most once even if reporting throws.
            Set<ResourceLocation> before = MASTERED_BASELINE.put(player.getUUID(), mastered);
            if (before == null) return; // first observation: learn the baseline silently
            for (ResourceLocation gate : mastered) {
                // Only newly gained mastery is reported; losing mastery changes the baseline
                // without a message.
                if (!before.contains(gate)) report(player, storage, gate);
            }
        } catch (RuntimeException | LinkageError e) {
            LOG.debug("BP4-26: could not check prerequisites for {}", player.getName().getString(), e);
        }
    }

    /** A prerequisite was just mastered: report any Ultimate it now completes or leaves one skill away. */
    private static void report(ServerPlayer player, Skills storage, ResourceLocation gate) {
        // One newly mastered gate can report on several Ultimates, each in the table's order.
        for (UltimatePrerequisites.Entry entry : UltimatePrerequisites.entries().values()) {
            if (!entry.mastered().contains(gate)) continue;
            ManasSkill ultimate = skill(entry.ultimate());
            // Unregistered Ultimates and ones the player already holds produce no message.
            if (ultimate == null || storage.getSkill(entry.ultimate()).isPresent()) continue; // already held
            // The Ultimate may be disabled by the pack's skill blacklist: no unlock can happen, so
            // announcing one would promise a state that never comes.
            if (SkillBlacklistBridge.isDisabled(entry.ultimate())) continue;

            // Resolve the still-unmet gates; give up silently if any cannot be resolved in this build.
            List<ManasSkill> remaining = new ArrayList<>();
            for (ResourceLocation id : entry.mastered()) {
                ManasSkillInstance have = storage.getSkill(id).orElse(null);
                // Gates already mastered are skipped, including the one just mastered.
                if (have != null && have.isMastered(player)) continue;
                ManasSkill skill = skill(id);
                // One unregistered gate means the Ultimate can never be completed here, so the
                // whole entry is skipped.
                if (skill == null) { remaining = null; break; }
                remaining.add(skill);
            }
            if (remaining == null) continue;
            ManasSkill justMastered = skill(gate);
            if (justMastered == null) continue;

            // With two or more gates still missing nothing is said.
            if (remaining.isEmpty()) {
                // Every prerequisite is met.
                player.sendSystemMessage(Component.translatable("tensura_bugfixes.progression.prerequisite_all_met",
                        justMastered.getName(), ultimate.getName()).setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
            } else if (remaining.size() == 1) {
                // Exactly one prerequisite is still missing.
                player.sendSystemMessage(Component.translatable("tensura_bugfixes.progression.prerequisite_one_away",
                        justMastered.getName(), ultimate.getName(), remaining.get(0).getName())
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
            }
        }
    }

    /**
     * Returns null for an unknown id or any registry failure, letting callers treat both as not
     * installed.
     */
    private static ManasSkill skill(ResourceLocation id) {
        try {
            return SkillAPI.getSkillRegistry().get(id);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }
}
