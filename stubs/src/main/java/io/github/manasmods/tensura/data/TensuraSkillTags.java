// Stand-in for Tensura's TensuraSkillTags, written for this mod's calls: tags of the ManasCore skill registry.
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraSkillTags {
    /** Skills that may not be plundered. */
    public static final TagKey<ManasSkill> NO_PLUNDERING = TagKey.create(SkillAPI.getSkillRegistry().registry().key(),
            ResourceLocation.fromNamespaceAndPath("tensura", "no_plundering"));

    private TensuraSkillTags() {}
}
