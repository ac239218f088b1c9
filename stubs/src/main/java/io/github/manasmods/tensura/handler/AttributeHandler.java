// Stand-in for Tensura's AttributeHandler, written for this mod's calls: the grant pass that hands a player
// every Ultimate skill whose acquiring condition the player now meets.
package io.github.manasmods.tensura.handler;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.player.Player;

public final class AttributeHandler {
    private AttributeHandler() {}

    /**
     * Learns every registered Ultimate skill the player does not hold yet and whose acquiring condition it
     * meets. The Demon Lord Seed half and the magicule budget are not modelled.
     */
    public static void applyDemonLordSeedAndSkills(Player player, IExistence existence, double magicule) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            if (skill instanceof Skill ultimate && ultimate.getType() == Skill.SkillType.ULTIMATE
                    && storage.getSkill(skill).isEmpty() && ultimate.meetsAcquiringRequirement(player)) {
                storage.learnSkill(skill.createDefaultInstance());
            }
        }
    }
}
