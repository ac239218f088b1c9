// Stand-in for Tensura's Magic, written for this mod's calls: a spell, cast over a number of ticks.
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.world.entity.LivingEntity;

public class Magic extends TensuraSkill {
    private int castingTime;

    /** The ticks a cast takes before it is released complete. */
    public int getCastingTime(ManasSkillInstance instance, LivingEntity entity) { return castingTime; }

    /** Sets the casting time, as the spell's config does. */
    public Magic setCastingTime(int ticks) {
        this.castingTime = ticks;
        return this;
    }
}
