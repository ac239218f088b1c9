package com.chad.tensurabugfixes.skillfixes;

import com.foxablazeultimate.ability.skill.ciel.CielAwakening;
import com.foxablazeultimate.ability.skill.ciel.CielPassiveHandler;
import com.foxablazeultimate.event.UltimateSkillProtector;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Grants Ciel through Fox's acquisition context.
 *
 * <p>The skill is marked soul-bound and made permanent before the grant; after a successful grant
 * Fox's awakening state and passive attributes are refreshed.
 */
public final class FoxCielBridge {
    private static final ResourceLocation CIEL_ID = CielGrantState.CIEL_ID;
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/Ciel");

    private FoxCielBridge() {
    }

    public static boolean grant(
            ServerPlayer player, ManasSkillInstance skill, BooleanSupplier grantAction) {
        // Soul-bound marking and permanence are set before the grant, so they hold even when the
        // grant fails.
        skill.getOrCreateTag().putBoolean("CielSoulBound", true);
        skill.setRemoveTime(-1);

        // The grant runs inside Fox's Ciel acquisition context; its result decides whether the
        // follow-up runs.
        boolean granted = UltimateSkillProtector.withCielAcquisition(player, grantAction);
        if (granted) {
            try {
                CielAwakening.restoreAwakenedMarkerFromInstance(player);
                CielAwakening.maintainSoulBoundSkill(player);
                CielPassiveHandler.refreshAttributes(player);
            } catch (RuntimeException exception) {
                // Fox also ticks this state later, so a bookkeeping exception must not roll back
                // the grant already committed.
                LOG.warn("Ciel granted to {} but the awakening bookkeeping threw; fox's tick will retry",
                        player.getScoreboardName(), exception);
            }
        }
        // The grant result is returned even when the bookkeeping after it threw.
        return granted;
    }

    public static boolean ownedByAnother(ServerPlayer player) {
        try {
            // The answer is true when Fox reports that this player may not take Ciel as a unique
            // skill.
            return !UltimateSkillProtector.canAcquireUnique(player, CIEL_ID);
        } catch (RuntimeException | LinkageError exception) {
            // If Fox's check is unavailable, treat Ciel as not owned by anyone else.
            return false;
        }
    }
}
