package com.chad.tensurabugfixes.skillfixes.addons;

import com.chad.tensurabugfixes.config.skillfixes.IstarothSection;
import com.chad.tensurabugfixes.modules.ModFixes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Player lifecycle hooks for the MoreSkills addon fixes: Asmoday prison release on login and every
 * 20 ticks, and the Last Second gravity recovery on login, logout and entity join. Each hook is gated on
 * the mod's fix being enabled and the mod being loaded.
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class AddonFixEvents {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");
    private static final ResourceLocation DEAD_END_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("trstarlight", "unleashed_dead_end");

    /**
     * Cached after the first lookup; stays null until a hook runs with the fix enabled, and is not
     * reset on server stop.
     */
    private static Boolean moreSkills;
    private static Boolean starlight;

    private AddonFixEvents() {}

    private static boolean moreSkills() {
        if (!ModFixes.enabled("tensuramoreskills")) return false;
        // The per-mod switch is checked before the cached load state, so a disabled module never
        // reaches the ModList lookup.
        return moreSkills == null ? moreSkills = ModList.get().isLoaded("tensuramoreskills") : moreSkills;
    }

    private static boolean starlight() {
        if (!ModFixes.enabled("trstarlight")) return false;
        return starlight == null ? starlight = ModList.get().isLoaded("trstarlight") : starlight;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (moreSkills()) {
            try {
                AsmodayPrisonRelease.check(sp);
            } catch (RuntimeException | LinkageError ex) {
                LOG.warn("Asmoday prison check failed for {}: {}",
                        sp.getScoreboardName(), ex.toString());
            }
        }
        // A player can log in weightless without a mark (e.g. a Last Second cut short by a restart).
        if (moreSkills() && IstarothSection.lastSecondGravityFix()) {
            if (IstarothGravity.unstickOnLogin(sp))
                LOG.info("Istaroth Last Second: {} logged in weightless without a mark, gravity restored",
                        sp.getScoreboardName());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Runs the prison check once a second (every 20 ticks) rather than on every tick.
        if (sp.tickCount % 20 != 0) return;
        if (moreSkills()) {
            try {
                AsmodayPrisonRelease.check(sp);
            } catch (RuntimeException | LinkageError ex) {
                LOG.warn("Asmoday prison check failed for {}: {}",
                        sp.getScoreboardName(), ex.toString());
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Restore gravity of every entity this player's Last Second marked.
        if (moreSkills() && IstarothSection.lastSecondGravityFix())
            IstarothGravity.releaseAll(sp.getServer(), sp.getUUID());
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) return;
        if (!moreSkills() || !IstarothSection.lastSecondGravityFix()) return;
        // Only entities that carry the gravity mark are handed on, which keeps the per-join cost
        // low for all other entities.
        if (!event.getEntity().getPersistentData().hasUUID(IstarothGravity.TAG)) return;
        IstarothGravity.onJoin(event.getEntity());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears the owner index so that references to entities from a stopped server do not
        // survive into the next one started in the same process.
        if (moreSkills()) IstarothGravity.clear();
        // Cleared without the mod gate because the memo may have been filled by any add-on fix.
        AddonOwnership.clearCasterCache();
    }
}
