// Stand-in for Tensura's Skill, written for this mod's calls: a skill of one of Tensura's skill types.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class Skill extends TensuraSkill {
    public enum SkillType { COMMON, EXTRA, INTRINSIC, UNIQUE, ULTIMATE, RESISTANCE }

    private final SkillType type;
    private List<ResourceLocation> masteredToAcquire = List.of();

    public Skill(SkillType type) {
        this.type = type;
    }

    /** A skill that is acquired once the player has mastered every one of {@code masteredToAcquire}. */
    public Skill(SkillType type, ResourceLocation... masteredToAcquire) {
        this(type);
        this.masteredToAcquire = List.of(masteredToAcquire);
    }

    public SkillType getType() { return type; }

    /** Whether the player meets this skill's acquiring condition: every skill it names held and mastered (none named: never). */
    public boolean meetsAcquiringRequirement(Player player) {
        if (masteredToAcquire.isEmpty()) return false;
        for (ResourceLocation id : masteredToAcquire) {
            ManasSkillInstance held = SkillAPI.getSkillsFrom(player).getSkill(id).orElse(null);
            if (held == null || !held.isMastered(player)) return false;
        }
        return true;
    }
}
