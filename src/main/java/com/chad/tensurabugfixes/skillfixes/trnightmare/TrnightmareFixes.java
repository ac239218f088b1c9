package com.chad.tensurabugfixes.skillfixes.trnightmare;

import com.chad.tensurabugfixes.config.skillfixes.TrnDeadCodeSection;
import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Registers the Trnightmare event listeners ({@link ImaginaryGuests}) when the fixes are enabled and
 * Trnightmare is loaded.
 */
public final class TrnightmareFixes {
    private TrnightmareFixes() {}

    public static void register() {
        // Both the fix toggle and the loaded mod are required; otherwise no listener is
        // registered.
        if (!ModFixes.enabled("trnightmare")) return;
        if (!ModList.get().isLoaded("trnightmare")) return;

        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, ImaginaryGuests::onLoggedOut);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, ImaginaryGuests::onLoggedIn);
        // LOWEST so the cancel state seen by onDeath is the final one
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, ImaginaryGuests::onDeath);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.Clone.class, ImaginaryGuests::onClone);
    }

    /**
     * True if restore-on-tick is enabled, the instance's mastery is not negative, and its skill id is in the
     * configured allow-list.
     */
    public static boolean restoredCanTick(final ManasSkillInstance instance) {
        if (instance == null) return false;
        if (!TrnDeadCodeSection.restoreOnTick()) return false;
        // Negative mastery blocks ticking even when the skill is allow-listed.
        if (instance.getMastery() < 0) return false;
        final ResourceLocation id = instance.getSkillId();
        // Ids are matched by their full string form, namespace included.
        return id != null && TrnDeadCodeSection.restoreOnTickSkills().contains(id.toString());
    }

}
