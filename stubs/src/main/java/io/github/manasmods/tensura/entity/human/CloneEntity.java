// Stand-in for Tensura's CloneEntity, written for this mod's calls: a clone body with an owner, a skin
// (profile), the skill that made it, its static/illusion flags and its despawn timer; remove() drops its gear.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;

public class CloneEntity extends TamableAnimal {
    private int life;
    private boolean isStatic;
    private boolean illusion;
    private ManasSkillInstance skill;
    private ResolvableProfile profile;

    public CloneEntity(EntityType<? extends CloneEntity> type, Level level) {
        super(type, level);
    }

    /** Ticks left before the clone despawns; 0 for a clone without a timer. */
    public int getLife() { return life; }

    public void setLife(int life) { this.life = life; }

    public boolean isStatic() { return isStatic; }

    public void setStatic(boolean isStatic) { this.isStatic = isStatic; }

    public boolean isIllusion() { return illusion; }

    public void setIllusion(boolean illusion) { this.illusion = illusion; }

    public ManasSkillInstance getSkill() { return skill; }

    public void setSkill(ManasSkillInstance skill) { this.skill = skill; }

    /** The player skin the clone wears, or null. */
    public ResolvableProfile getProfile() { return profile; }

    public void setProfile(ResolvableProfile profile) { this.profile = profile; }

    /** Drops everything the clone wears where it stands, then takes it out of the level. */
    public void remove() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            spawnAtLocation(getItemBySlot(slot));
            setItemSlot(slot, ItemStack.EMPTY);
        }
        discard();
    }
}
