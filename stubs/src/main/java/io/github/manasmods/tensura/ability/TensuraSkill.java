// Stand-in for Tensura's TensuraSkill, written for this mod's calls: the base of Tensura's abilities.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public class TensuraSkill extends ManasSkill {
    /** The sound channel of ability sounds. */
    public static final SoundSource ABILITY_SOUND = SoundSource.PLAYERS;

    private double acquiringMagiculeCost;
    private double magiculeCost;

    /** The magicules learning this skill costs. */
    public double getAcquiringMagiculeCost(ManasSkillInstance instance) { return acquiringMagiculeCost; }

    /** Sets the learning cost, as the skill's config does. */
    public TensuraSkill setAcquiringMagiculeCost(double cost) {
        this.acquiringMagiculeCost = cost;
        return this;
    }

    /** The magicules one use of this skill costs in the given mode. */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return magiculeCost; }

    /** Sets the cost of one use, as the skill's config does. */
    public TensuraSkill setMagiculeCost(double cost) {
        this.magiculeCost = cost;
        return this;
    }
}
