// Stand-in for ManasCore's SkillAPI, written for this mod's calls: the skill registry.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SkillAPI {
    private static final Registry<ManasSkill> SKILLS =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills")));

    private SkillAPI() {}

    public static Registry<ManasSkill> getSkillRegistry() { return SKILLS; }
}
