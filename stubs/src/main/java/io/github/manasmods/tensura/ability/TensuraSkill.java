// Stand-in for Tensura's TensuraSkill, written for this mod's calls: the base of Tensura's abilities.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public class TensuraSkill extends ManasSkill {
    /** The sound channel of ability sounds. */
    public static final SoundSource ABILITY_SOUND = SoundSource.PLAYERS;
    /** The values every Tensura skill shares. */
    public static final BaseConfig BASE_CONFIG = new BaseConfig();

    private double acquiringMagiculeCost;
    private double magiculeCost;

    /** The magicules learning this skill costs. */
    public double getAcquiringMagiculeCost(ManasSkillInstance instance) { return acquiringMagiculeCost; }

    /** Sets the learning cost, as the skill's config does. */
    public TensuraSkill setAcquiringMagiculeCost(double cost) {
        this.acquiringMagiculeCost = cost;
        return this;
    }

    /** The magicules one use of the skill costs, in any mode. */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return magiculeCost; }

    /** Sets the cost of one use, as the skill's config does. */
    public TensuraSkill setMagiculeCost(double cost) {
        this.magiculeCost = cost;
        return this;
    }

    /** The key under which an instance's tag keeps the learning points of a mode. */
    public String getModeId(ManasSkillInstance instance, int mode) { return "mode_" + mode; }

    /** The learning points a mode needs before it can be used: the base config's requirement. */
    public int getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return BASE_CONFIG.Learning.learningPointRequirement;
    }

    public static class BaseConfig {
        public Learning Learning = new Learning();

        public static class Learning {
            /** Learning points a skill needs; 0 switches the learning phase off. */
            public int learningPointRequirement;
        }
    }
}
