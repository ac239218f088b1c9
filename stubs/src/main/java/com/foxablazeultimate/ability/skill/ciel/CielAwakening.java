// Stand-in for foxablazeultimate's CielAwakening, written for this mod's calls: the bookkeeping of a held Ciel.
package com.foxablazeultimate.ability.skill.ciel;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class CielAwakening {
    private static final ResourceLocation CIEL = ResourceLocation.fromNamespaceAndPath("foxablazeultimate", "ciel");

    private CielAwakening() {}

    /** Copies the held Ciel's awakened flag to the player. */
    public static void restoreAwakenedMarkerFromInstance(ServerPlayer player) {
        ManasSkillInstance ciel = SkillAPI.getSkillsFrom(player).getSkill(CIEL).orElse(null);
        if (ciel != null && ciel.getTag() != null) {
            player.getPersistentData().putBoolean("CielAwakened", ciel.getTag().getBoolean("Awakened"));
        }
    }

    /** Keeps the held Ciel soul-bound and permanent. */
    public static void maintainSoulBoundSkill(ServerPlayer player) {
        SkillAPI.getSkillsFrom(player).getSkill(CIEL).ifPresent(ciel -> {
            ciel.getOrCreateTag().putBoolean("CielSoulBound", true);
            ciel.setRemoveTime(-1);
        });
    }
}
