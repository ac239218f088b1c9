package com.chad.tensurabugfixes.gates;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Shared helpers for the EP-based gates such as {@link StagnatorGate}: the
 * max-EP comparison and the refusal messages.
 */
public final class GateHelper {

    /**
     * Translation key for the refusal message; it takes no arguments.
     */
    public static final String TOO_STRONG_KEY = "tensura_bugfixes.gates.target_too_strong";
    /** {0}: surviving percentage (an EP-based refusal that reduces rather than aborts). */
    public static final String REAPER_REDUCED_KEY = "tensura_bugfixes.skillfixes.reaper_gate.reduced";
    public static final String GREED_REDUCED_KEY = "tensura_bugfixes.skillfixes.greed_gate.reduced";

    private GateHelper() {
    }

    /** Exact EP comparison on the raw values: strictly above the ratio refuses. */
    public static boolean targetWithinEp(LivingEntity attacker, LivingEntity target, double ratio) {
        if (attacker == null || target == null)
            return true;
        // Null attacker or target counts as within range, so a missing side never refuses.
        // Example: attacker max EP 1000, ratio 0.5, target max EP 500 passes and 500.01 refuses.
        return EnergyHelper.getMaxEP(target) <= EnergyHelper.getMaxEP(attacker) * ratio;
    }

    /**
     * Sends nothing for non-player attackers.
     */
    public static void refuse(LivingEntity attacker) {
        if (attacker instanceof Player)
            ((Player) attacker).displayClientMessage(
                    Component.translatable(TOO_STRONG_KEY).withStyle(ChatFormatting.RED), true);
    }

    /**
     * An EP-based refusal that reduces rather than aborts: the surviving
     * percentage is shown to the player.
     */
    public static void refuseReduced(LivingEntity attacker, String key, float survivingRatio) {
        // Only players get the action-bar message; other attackers are refused silently. A ratio
        // of 0.375 shows as "38".
        if (attacker instanceof Player)
            ((Player) attacker).displayClientMessage(
                    Component.translatable(key,
                            String.valueOf(Math.round(survivingRatio * 100.0F)))
                            .withStyle(ChatFormatting.RED), true);
    }
}
