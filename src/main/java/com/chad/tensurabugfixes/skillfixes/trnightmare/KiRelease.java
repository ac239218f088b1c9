package com.chad.tensurabugfixes.skillfixes.trnightmare;

import com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

/**
 * Ki release damage helpers.
 */
public final class KiRelease {
    private KiRelease() {}

    /**
     * Outgoing damage boost. While toggled and boosted, multiplies the damage by the element multiplier and,
     * when {@code useBattlewill} is set, adds the flat battlewill bonus (mastered or not). Skipped when the
     * tune or changeable is missing.
     */
    public static void boostOutgoing(final ManasSkillInstance instance, final LivingEntity source,
            final Changeable<Float> changeable, final NightmareIntrinsicSkillConfig.ElementalReleaseTune tune,
            final boolean boosted, final boolean useBattlewill) {
        // Either condition false leaves the damage untouched.
        if (!instance.isToggled() || !boosted) return;   // only apply while toggled AND boosted
        if (tune == null) return;
        if (changeable == null || changeable.get() == null) return; // null-Changeable guard
        // The multiplier is applied before the flat bonus: 10 damage, multiplier 1.5, bonus 4
        // gives 19, not 21.
        changeable.set(changeable.get() * tune.elementDamageMultiplier);
        if (useBattlewill) {
            float bonus = instance.isMastered(source)
                    ? tune.battlewillFlatBonusMastered : tune.battlewillFlatBonus;
            changeable.set(changeable.get() + bonus);
        }
    }
}
