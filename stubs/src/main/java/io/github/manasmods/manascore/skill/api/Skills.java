// Stand-in for ManasCore's Skills, written for this mod's calls: the view of an entity's learned skills.
package io.github.manasmods.manascore.skill.api;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Skills {
    Optional<ManasSkillInstance> getSkill(ResourceLocation id);
}
