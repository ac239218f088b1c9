/*
 * Tracks, per thread, whether code is running inside an automatic grant or a sweep, and uses that
 * to veto skills the entity cannot afford. Callers bracket work with the enter and exit pairs, and
 * inAuto is true while either bracket is open on the current thread. sweepRefusesSilently needs
 * that flag and a config switch, then compares maximum magicules with the scaled acquiring cost.
 */
package com.chad.tensurabugfixes.skillfixes.rulings;

import com.chad.tensurabugfixes.config.skillfixes.Fixes151Section;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class AutoGrants {

    /**
     * One-slot arrays serve as mutable depth counters, so nested brackets increment in place.
     */
    private static final ThreadLocal<int[]> AUTO = ThreadLocal.withInitial(() -> new int[1]);
    private static final ThreadLocal<int[]> SWEEP = ThreadLocal.withInitial(() -> new int[1]);

    private AutoGrants() {}

    public static void enterAuto() { AUTO.get()[0]++; }

    /**
     * Clamps at zero so an unmatched exit cannot cancel a later enter; a missing exit leaves
     * inAuto true on that thread.
     */
    public static void exitAuto() {
        int[] c = AUTO.get();
        c[0] = Math.max(0, c[0] - 1);
    }

    public static void enterSweep() { SWEEP.get()[0]++; }

    public static void exitSweep() {
        int[] c = SWEEP.get();
        c[0] = Math.max(0, c[0] - 1);
    }

    public static boolean inAuto() {
        return AUTO.get()[0] > 0 || SWEEP.get()[0] > 0;
    }

    public static boolean sweepRefusesSilently(LivingEntity entity, ManasSkillInstance instance) {
        if (!inAuto() || !Fixes151Section.sweepSkipsUnaffordable()) {
            return false;
        }
        if (instance.getMastery() < 0 || instance.isTemporarySkill() || entity.hasInfiniteMaterials()) {
            return false;
        }
        CompoundTag data = instance.getTag();
        if (data != null && data.getBoolean("NoMagiculeCost")) {
            return false;
        }
        if (!(instance.getSkill() instanceof TensuraSkill tensuraSkill)) {
            return false;
        }
        Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(entity).getRace();
        // If the skill is intrinsic of the entity's race, skip the magicule-cost veto.
        if (race.isPresent() && race.get().isIntrinsicSkill(entity, tensuraSkill)) {
            return false;
        }
        AttributeInstance maxMp = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (maxMp == null) {
            return false;
        }
        double baseCost = tensuraSkill.getAcquiringMagiculeCost(instance);
        // The MP skill cost game rule scales the learning cost as a percentage.
        double mpCost = baseCost * entity.level().getGameRules().getInt(TensuraGameRules.MP_SKILL_COST) / 100.0D;
        // Refused when the maximum is at or below the cost: a base of 1000 with the rule at 50
        // gives 500, so a maximum of 500 is refused and 501 is not.
        return maxMp.getValue() <= mpCost;
    }
}
