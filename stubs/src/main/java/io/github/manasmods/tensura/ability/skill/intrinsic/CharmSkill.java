// Stand-in for Tensura's CharmSkill, written for this mod's calls: whether a target can be mind controlled,
// which here is every living target in the level except those the host marks as resisting.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CharmSkill extends Skill {
    private static final Set<LivingEntity> RESISTING = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public CharmSkill() {
        super(SkillType.INTRINSIC);
    }

    public static boolean canMindControl(LivingEntity target, Level level) {
        return target.isAlive() && target.level() == level && !RESISTING.contains(target);
    }

    /** Host side: the target resists mind control (or no longer does). */
    public static void setResists(LivingEntity target, boolean resists) {
        if (resists) RESISTING.add(target);
        else RESISTING.remove(target);
    }
}
