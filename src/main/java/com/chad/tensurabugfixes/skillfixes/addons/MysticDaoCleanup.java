package com.chad.tensurabugfixes.skillfixes.addons;

import com.chad.tensurabugfixes.config.skillfixes.MortalCultivationSection;
import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Cultivating the Mystic Dao stops leaving players without gravity.</b> While the skill holds a
 * player in the air, a flag is kept in their persistent data. On logout, dimension change or death
 * the skill is released and gravity restored; on login a leftover flag restores gravity. Every hook
 * is skipped while {@link ModFixes#enabled} reports the module off.
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class MysticDaoCleanup {

    /** The hover-flag key in the player's persistent data. */
    public static final String TAG = "tensura_rebalanced:mystic_dao_hover";

    /**
     * The skill this class releases; matched against each learned skill's id in release.
     */
    private static final ResourceLocation SKILL =
            ResourceLocation.fromNamespaceAndPath("mortal_cultivation", "cultivating_the_mystic_dao");

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    private MysticDaoCleanup() {}

    /** Records or clears the hover flag for a player. */
    public static void mark(LivingEntity entity, boolean hovering) {
        // Only players carry the flag; any other entity is ignored.
        if (!(entity instanceof Player player)) return;
        CompoundTag data = player.getPersistentData();
        // With the cleanup config off, nothing is recorded and any flag left from when it was on
        // is removed, so later hooks find nothing to restore.
        if (!MortalCultivationSection.noGravityCleanup()) {
            // fix off: stop marking and wipe any stale flag
            if (data.contains(TAG)) data.remove(TAG);
            return;
        }
        if (hovering) {
            // Writes only on a change, so repeated hover ticks leave the persistent data
            // untouched.
            if (!data.getBoolean(TAG)) data.putBoolean(TAG, true);
        } else if (data.contains(TAG)) {
            data.remove(TAG);
        }
    }

    /** Cancel the toggle's effects (its own onRelease), then drop flag + gravity. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!ModFixes.enabled("mortal_cultivation")) return;
        release(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!ModFixes.enabled("mortal_cultivation")) return;
        release(event.getEntity());
    }

    /**
     * Runs last so other death handlers see the player as the skill left them before it is
     * released.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!ModFixes.enabled("mortal_cultivation")) return;
        if (event.getEntity() instanceof ServerPlayer player) release(player);
    }

    /** Clears a hover flag left over from a previous session and restores gravity. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!ModFixes.enabled("mortal_cultivation")) return;
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer)) return;
        CompoundTag data = player.getPersistentData();
        // A missing flag reads as false, so players who never hovered keep whatever gravity
        // setting they have.
        if (!data.getBoolean(TAG) || !MortalCultivationSection.noGravityCleanup()) return;
        player.setNoGravity(false);
        data.remove(TAG);
    }

    /**
     * Shared by logout, dimension change and death; a player without the flag is left alone.
     */
    private static void release(Player player) {
        if (!(player instanceof ServerPlayer)) return;
        CompoundTag data = player.getPersistentData();
        if (!data.getBoolean(TAG) || !MortalCultivationSection.noGravityCleanup()) return;
        try {
            // The skill's own onRelease undoes its effects; a player who no longer has the skill
            // just gets the fallback below.
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(s -> SKILL.equals(s.getSkillId())).findFirst().orElse(null);
            if (instance != null) instance.onRelease(player, 0, 0, 0);
        } catch (RuntimeException ex) {
            // Logged rather than thrown so a failing skill cannot stop logout, travel or death
            // handling.
            LOG.warn("Mystic Dao cleanup for {} failed: {}", player.getScoreboardName(), ex.toString());
        }
        // gravity and the flag are dropped even if the release failed
        player.setNoGravity(false);
        // Removed last so a release that throws still clears the flag and login does not repeat
        // the cleanup.
        data.remove(TAG);
    }
}
