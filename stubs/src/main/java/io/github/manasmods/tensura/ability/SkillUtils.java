// Stand-in for Tensura's SkillUtils, written for this mod's calls: questions about an entity's skills.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.LivingEntity;

public final class SkillUtils {
    private SkillUtils() {}

    /** Whether the entity has learned the skill and has it switched on. */
    public static boolean isSkillToggled(LivingEntity entity, ManasSkill skill) {
        if (entity == null || skill == null || skill.getRegistryName() == null) return false;
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).map(ManasSkillInstance::isToggled).orElse(false);
    }
}
