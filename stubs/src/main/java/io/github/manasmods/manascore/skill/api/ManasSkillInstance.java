// Stand-in for ManasCore's ManasSkillInstance, written for this mod's calls: one learned skill's state.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();
    private CompoundTag tag;
    private double mastery;
    private boolean toggled;
    private int removeTime = -1;
    private boolean dirty;
    private boolean subInstance;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() { return skill; }

    public ResourceLocation getSkillId() { return skill.getRegistryName(); }

    /** The skill's name as chat shows it; the flag's hover details are not modelled. */
    public MutableComponent getChatDisplayName(boolean withDescription) { return skill.getName().copy(); }

    /** A sub-instance is held as part of another skill rather than learned on its own. */
    public boolean isSubInstance() { return subInstance; }

    public void setSubInstance(boolean subInstance) { this.subInstance = subInstance; }

    public double getMastery() { return mastery; }

    public void setMastery(double mastery) {
        this.mastery = mastery;
        markDirty();
    }

    public boolean isMastered(LivingEntity entity) { return mastery >= skill.getMaxMastery(); }

    public boolean isToggled() { return toggled; }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        markDirty();
    }

    /** Runs the skill's toggle-on effects for the entity. */
    public void onToggleOn(LivingEntity entity) { skill.onToggleOn(this, entity); }

    /** Runs the skill's toggle-off cleanup for the entity. */
    public void onToggleOff(LivingEntity entity) { skill.onToggleOff(this, entity); }

    /** Runs the skill's key-release effects for the entity. */
    public void onRelease(LivingEntity entity, int time, int modeState, int factor) {
        skill.onRelease(this, entity, time, modeState, factor);
    }

    /** The skill's own data, or null when it has none yet. */
    public CompoundTag getTag() { return tag; }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }

    /** A temporary skill is removed after its remove time runs out; -1 means permanent. */
    public boolean isTemporarySkill() { return removeTime != -1; }

    public void setRemoveTime(int ticks) {
        removeTime = ticks;
        markDirty();
    }

    public void setCoolDown(int seconds, int mode) {
        coolDowns.put(mode, seconds);
        markDirty();
    }

    public int getCoolDown(int mode) { return coolDowns.getOrDefault(mode, 0); }

    public boolean onCoolDown(int mode) { return getCoolDown(mode) > 0; }

    public boolean is(TagKey<ManasSkill> tag) {
        ResourceLocation id = getSkillId();
        return id != null && SkillAPI.getSkillRegistry().delegate(id).is(tag);
    }
}
