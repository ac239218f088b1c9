// Stand-in for trnightmare's PoisonKiReleaseSkill, written for this mod's calls: which damage counts as battlewill.
package com.github.hvnbael.trnightmare.main.intrinsics.axolotl;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class PoisonKiReleaseSkill {
    /** Battlewill damage: a physical attack the entity made itself. */
    public static boolean isBattlewillDamage(DamageSource source, LivingEntity entity) {
        return source.getEntity() == entity && TensuraDamageHelper.isPhysicalAttack(source);
    }
}
