// Stand-in for trnightmare's SkillInstanceCompat, written for this mod's calls: a skill instance's mode and
// cooldown slots.
package com.github.hvnbael.trnightmare.compat.tensura;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class SkillInstanceCompat {
    private SkillInstanceCompat() {}

    /** The instance's active mode, kept in its tag under {@code Mode}; 0 when none was set. */
    public static int getActiveMode(LivingEntity entity, ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        return tag == null ? 0 : tag.getInt("Mode");
    }

    /** Makes room for every mode's cooldown; the stand-in keeps cooldowns per mode in a map, so none is needed. */
    public static void ensureCooldownListSize(ManasSkillInstance instance) {}
}
