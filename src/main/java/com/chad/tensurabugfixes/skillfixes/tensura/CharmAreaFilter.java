package com.chad.tensurabugfixes.skillfixes.tensura;

import com.chad.tensurabugfixes.config.GatesConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCharmSection;
import com.chad.tensurabugfixes.gates.GateHelper;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.chad.tensurabugfixes.util.PvpCheck;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.intrinsic.CharmSkill;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class CharmAreaFilter {

    private CharmAreaFilter() {}

    /**
     * Filter {@code affected} down to the entities an area bewilder may actually affect.
     *
     * @param source   caster
     * @param level    casting level, for {@link CharmSkill#canMindControl}
     * @param affected entities the original area logic would affect
     */
    public static List<LivingEntity> bewilderArea(LivingEntity source, Level level,
                                                  List<LivingEntity> affected) {
        // Each of these switches narrows the target list on its own; when all are off, the list is
        // returned as given.
        boolean spareProtected = SkillFixesConfig.get(TensuraCharmSection.BEWILDER_AREA_SPARES_PROTECTED, true);
        boolean charmableOnly = SkillFixesConfig.get(TensuraCharmSection.BEWILDER_AREA_BILLS_CHARMABLE_ONLY, true);
        boolean spareOthers = SkillFixesConfig.get(TensuraCharmSection.BEWILDER_AREA_SPARES_OTHERS_CREATURES, true);
        if (affected == null || affected.isEmpty() || source == null
                || !(spareProtected || charmableOnly || spareOthers)) {
            // This returns the same list object, not a copy, including when it is null or empty.
            return affected;
        }

        // Resolve the caster's protection once for the whole scan.
        ProtectedTargets.Caster casterView = spareProtected ? ProtectedTargets.forCaster(source) : null;
        // Refreshing the caster's own thralls only applies while protection is on.
        boolean refreshOwnThralls = spareProtected
                && SkillFixesConfig.get(TensuraCharmSection.BEWILDER_AREA_REFRESHES_OWN_THRALLS, true);
        UUID casterId = source.getUUID();

        // The caster's own owner chain plus the caster, so creatures owned within it
        // are not treated as another player's.
        List<UUID> playerOwners = null;
        if (spareOthers) {
            playerOwners = new ArrayList<>(ProtectedTargets.ownerChain(source));
            playerOwners.add(casterId);
        }

        ManasSkill nullification = charmableOnly
                ? ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get() : null;

        boolean anyTargetTooStrong = false;
        List<LivingEntity> kept = new ArrayList<>(affected.size());
        for (LivingEntity target : affected) {
            // A protected target is dropped unless it is one of the caster's own thralls being
            // refreshed.
            if (casterView != null && !(refreshOwnThralls && isOwnThrall(casterId, target)) && casterView.protects(target)) {
                continue;
            }
            if (playerOwners != null && belongsToAnotherPlayer(playerOwners, target)) {
                continue;
            }
            if (charmableOnly) {
                // Targets outside the EP ratio are skipped, and the cast is refused afterwards.
                if (GatesConfig.bewilderEnabled
                        && !GateHelper.targetWithinEp(source, target, GatesConfig.bewilderEpRatio)) {
                    anyTargetTooStrong = true;
                    continue;
                }
                // Targets that cannot be mind controlled, are rampaging, are spiritual, or have
                // spiritual attack nullification toggled on are dropped with no refusal.
                if (!CharmSkill.canMindControl(target, level)
                        || target.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.RAMPAGE))
                        || RaceUtils.isSpiritual(target)
                        || SkillUtils.isSkillToggled(target, nullification)) {
                    continue;
                }
            }
            kept.add(target);
        }
        // Refuse once if any target was too strong.
        if (anyTargetTooStrong) {
            // Refused once after the scan, however many targets failed, while the rest of the kept
            // targets still stay in the list.
            GateHelper.refuse(source);
        }
        return kept;
    }

    /** Whether the caster is the target's temporary owner. */
    private static boolean isOwnThrall(UUID casterId, LivingEntity target) {
        // Players are never treated as thralls.
        if (target instanceof Player) {
            return false;
        }
        try {
            return casterId.equals(TensuraStorages.getExistenceFrom(target).getTemporaryOwner());
        } catch (RuntimeException ignored) {
            // no existence storage on this entity → not a thrall
        }
        return false;
    }

    /** True when a player owns the target and no link of its owner chain is in the
     *  caster's chain. */
    private static boolean belongsToAnotherPlayer(List<UUID> casterChain, LivingEntity target) {
        // Players and creatures with no player owner are never counted as another player's.
        if (target instanceof Player || !PvpCheck.hasPlayerOwner(target)) {
            return false;
        }
        for (UUID holder : ProtectedTargets.ownerChain(target)) {
            // A shared link anywhere in the two owner chains means the target is on the caster's
            // side.
            if (casterChain.contains(holder)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the Villain area filter is enabled ({@code villain_area_continue}). */
    public static boolean villainContinue() {
        return SkillFixesConfig.get(TensuraCharmSection.VILLAIN_AREA_CONTINUE, true);
    }

    /** Remove the caster's own permanently owned entities from {@code affected} (lazy copy). */
    public static List<LivingEntity> villainArea(LivingEntity source, List<LivingEntity> affected) {
        // A list with no removals is returned as the same object; the copy is made only at the
        // first match.
        if (affected == null || affected.isEmpty() || source == null || !villainContinue()) {
            return affected;
        }
        UUID casterId = source.getUUID();
        List<LivingEntity> result = null;
        for (int i = 0; i < affected.size(); i++) {
            LivingEntity target = affected.get(i);
            if (Objects.equals(TensuraStorages.getExistenceFrom(target).getPermanentOwner(), casterId)) {
                if (result == null) {
                    // The earlier elements, which all passed, are copied in at the first removal,
                    // and later ones are appended.
                    result = new ArrayList<>(affected.subList(0, i));
                }
            } else if (result != null) {
                result.add(target);
            }
        }
        return result == null ? affected : result;
    }
}
