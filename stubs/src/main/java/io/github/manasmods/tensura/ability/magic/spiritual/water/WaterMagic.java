// Stand-in for Tensura's WaterMagic, written for this mod's calls: the water spells, which cannot be cast where
// water evaporates.
package io.github.manasmods.tensura.ability.magic.spiritual.water;

import io.github.manasmods.tensura.ability.magic.Magic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WaterMagic extends Magic {
    /** Whether water evaporates where the caster stands: in an ultra-warm dimension. */
    public static boolean isWaterEvaporated(LivingEntity entity, Level level) {
        return level.dimensionType().ultraWarm();
    }
}
