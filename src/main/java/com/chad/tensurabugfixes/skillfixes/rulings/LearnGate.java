/*
 * Decides, before skill-learn listeners run, whether a new server-side skill grant should be
 * refused. It asks three vetoes in turn: the restricted-skill gate, the unaffordable-sweep check,
 * and, for server players only, the skill-book soul-energy check.
 */
package com.chad.tensurabugfixes.skillfixes.rulings;

import com.chad.tensurabugfixes.skillfixes.books.SkillBookSoulEnergy;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class LearnGate {

    private LearnGate() {}

    public static boolean refuseBeforeListeners(SkillStorage storage, ManasSkillInstance instance) {
        try {
            LivingEntity owner = storage == null ? null : storage.getOwner();
            if (owner == null || instance == null) {
                return false;
            }
            if (owner.level() == null || owner.level().isClientSide()) {
                return false;
            }
            ResourceLocation skillId = instance.getSkillId();
            // Skills the owner already holds are not gated, so re-adding an existing id is never
            // blocked here.
            if (skillId == null || storage.getSkill(skillId).isPresent()) {
                return false;
            }
            if (RestrictedGate.refuses(owner, instance)) {
                return true;
            }
            if (AutoGrants.sweepRefusesSilently(owner, instance)) {
                return true;
            }
            return owner instanceof ServerPlayer player
                    && SkillBookSoulEnergy.refusesSilently(player, instance);
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }
}
