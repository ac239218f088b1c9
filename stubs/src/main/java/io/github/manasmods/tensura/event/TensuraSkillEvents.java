// Stand-in for Tensura's TensuraSkillEvents, written for this mod's calls: the skill-grief events.
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class TensuraSkillEvents {
    /** Asked before a skill changes a block; the first listener that interrupts decides. */
    public static final Event<SkillGrief> SKILL_GRIEF_PRE = EventFactory.of(listeners -> (instance, level, entity, x, y, z) -> {
        for (SkillGrief listener : listeners) {
            EventResult result = listener.grief(instance, level, entity, x, y, z);
            if (result.interruptsFurtherEvaluation()) return result;
        }
        return EventResult.pass();
    });
    /** Told after a skill changed a block. */
    public static final Event<SkillGrief> SKILL_GRIEF_POS = EventFactory.of(listeners -> (instance, level, entity, x, y, z) -> {
        listeners.forEach(listener -> listener.grief(instance, level, entity, x, y, z));
        return EventResult.pass();
    });
    /** Asked before a skill is plundered from a target; the first listener that interrupts decides. */
    public static final Event<SkillPlunder> SKILL_PLUNDER = EventFactory.of(listeners -> (target, user, stolen, skill) -> {
        for (SkillPlunder listener : listeners) {
            EventResult result = listener.plunder(target, user, stolen, skill);
            if (result.interruptsFurtherEvaluation()) return result;
        }
        return EventResult.pass();
    });

    private TensuraSkillEvents() {}

    @FunctionalInterface
    public interface SkillGrief {
        EventResult grief(ManasSkillInstance instance, Level level, LivingEntity entity, int x, int y, int z);
    }

    @FunctionalInterface
    public interface SkillPlunder {
        EventResult plunder(LivingEntity target, LivingEntity user, boolean stolen, Changeable<ManasSkill> skill);
    }
}
