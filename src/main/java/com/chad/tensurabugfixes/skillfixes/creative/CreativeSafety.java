package com.chad.tensurabugfixes.skillfixes.creative;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.CreativeSafetySection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Creative/spectator immunity for hostile sources (see [creative_safety]).
 */
public final class CreativeSafety {

    private CreativeSafety() {
    }

    private static boolean isProtectedPlayer(Player p) {
        return p.isCreative() || p.isSpectator();
    }

    public static boolean protects(Player player, DamageSource source) {
        if (source == null || !isProtectedPlayer(player)) return false;
        if (!SkillFixesConfig.get(CreativeSafetySection.ENABLED, true)) return false;

        // A damage source with a responsible entity (direct or wrapped) is
        // always blocked. Entity-less sources are only blocked for void
        // damage, and then only above the build-height floor.
        if (source.getEntity() != null || source.getDirectEntity() != null) return true;
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)
                && SkillFixesConfig.get(CreativeSafetySection.VOID_ONLY_BELOW_WORLD, true)) {
            // With void_only_below_world on, void damage is blocked unless the player has dropped
            // more than 64 blocks below the minimum build height, so a player who has fallen that
            // deep can still die.
            return player.getY() >= player.level().getMinBuildHeight() - 64.0;
        }
        return false;
    }

    /**
     * Spiritual attacks are blocked only when there is a source entity as well as the main switch
     * and the spiritual switch.
     */
    public static boolean protectsFromSpiritual(Player player, Entity source) {
        return source != null && isProtectedPlayer(player)
                && SkillFixesConfig.get(CreativeSafetySection.ENABLED, true)
                && SkillFixesConfig.get(CreativeSafetySection.SPIRITUAL, true);
    }
}
