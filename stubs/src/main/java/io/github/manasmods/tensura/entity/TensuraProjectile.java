// Stand-in for Tensura's TensuraProjectile, written for this mod's calls: a projectile bound to the skill
// that fired it.
package io.github.manasmods.tensura.entity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class TensuraProjectile extends Projectile {
    private ManasSkillInstance skillInstance;
    private TensuraSkill skill;
    private int cost;

    public TensuraProjectile(EntityType<? extends TensuraProjectile> type, Level level) {
        super(type, level);
    }

    /** Binds the projectile to the skill instance that fired it, with what the cast cost. */
    public void setSkill(LivingEntity owner, ManasSkillInstance instance, TensuraSkill skill, int cost) {
        this.skillInstance = instance;
        this.skill = skill;
        this.cost = cost;
    }
}
