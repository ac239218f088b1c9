// Stand-in for trnightmare's UniqueSkills, written for this mod's calls: unique skills in the skill registry.
package com.github.hvnbael.trnightmare.registry.main;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;

public final class UniqueSkills {
    public static final RegistrySupplier<Skill> SWORD_SAINT = SkillAPI.getSkillRegistry().register(
            ResourceLocation.fromNamespaceAndPath("trnightmare", "sword_saint"), () -> new Skill(Skill.SkillType.UNIQUE));

    private UniqueSkills() {}
}
