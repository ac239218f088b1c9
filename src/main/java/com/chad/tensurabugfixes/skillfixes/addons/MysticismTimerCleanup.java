package com.chad.tensurabugfixes.skillfixes.addons;

import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.Memoires.mysticism.util.TimerUtils;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Removes mysticism timers that would otherwise stay registered.</b>
 * Timer callbacks can be wrapped with {@link #removeWhenDone} so their key is cancelled once they
 * have run, and a player's overuse timer is cancelled when they log out.
 *
 * <p>Gated on {@link ModFixes#enabled}, read once at startup. {@code TimerUtils} is only
 * touched once mysticism is known to be loaded.
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class MysticismTimerCleanup {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    private MysticismTimerCleanup() {}

    /**
     * Null until first asked; the mod list does not change after loading, so one lookup serves
     * every call.
     */
    private static Boolean mysticism;

    /** Whether mysticism is loaded, cached after the first check. */
    private static boolean mysticism() {
        Boolean m = mysticism;
        if (m == null) m = mysticism = ModList.get().isLoaded("mysticism");
        return m;
    }

    /**
     * Wraps {@code inner} so that {@code key} is cancelled in {@code TimerUtils} once it has run.
     * A null argument or a key without a colon returns {@code inner} unchanged.
     *
     * <p>Call only when mysticism is loaded, since the wrapper references {@code TimerUtils}.
     */
    public static Runnable removeWhenDone(String key, Runnable inner) {
        // Keys without a colon are passed through unwrapped, so only namespaced keys are ever
        // cancelled.
        if (key == null || key.indexOf(':') < 0 || inner == null) return inner;
        return () -> {
            try {
                inner.run();
            } finally {
                // In finally so the key is cancelled even when the callback throws; the exception
                // still propagates.
                TimerUtils.cancel(key);
            }
        };
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!ModFixes.enabled("mysticism")) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Checked before any TimerUtils reference so the class is never resolved when mysticism is
        // absent.
        if (!mysticism()) return; // reference mysticism only once it is known to be loaded

        try {
            TimerUtils.cancel("OveruseTimer:" + player.getUUID());
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("mysticism timer cleanup for {} failed: {}", player.getScoreboardName(), e.toString());
        }
    }
}
