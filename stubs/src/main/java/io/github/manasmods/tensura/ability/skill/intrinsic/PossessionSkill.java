// Stand-in for Tensura's PossessionSkill, written for this mod's calls: the intrinsic skill that takes over
// a creature's body (the mod hooks its possess / leave-body code and checks a clone's skill against it).
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;

public class PossessionSkill extends Skill {
    public PossessionSkill() {
        super(SkillType.INTRINSIC);
    }

    /**
     * Whether possession may copy the skill instance: a temporary skill or a sub-instance may not.
     * The entity and the flag are not modelled.
     */
    public static boolean canCopySkill(ManasSkillInstance instance, LivingEntity entity, boolean flag) {
        return !instance.isTemporarySkill() && !instance.isSubInstance();
    }
}
