// Stand-in for Tensura's ResistanceSkills, written for this mod's calls: resistance skills in the skill registry.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.resources.ResourceLocation;

public final class ResistanceSkills {
    public static final RegistrySupplier<ResistSkill> SPIRITUAL_ATTACK_NULLIFICATION = SkillAPI.getSkillRegistry().register(
            ResourceLocation.fromNamespaceAndPath("tensura", "spiritual_attack_nullification"),
            () -> new ResistSkill(ResistSkill.ResistType.NULLIFICATION));

    private ResistanceSkills() {}
}
