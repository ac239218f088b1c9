// Stand-in for ManasCore's ManasSkill, written for this mod's calls: a registered kind of skill.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkill {
    /** Mastery at which an instance counts as mastered. */
    private final double maxMastery;

    public ManasSkill() {
        this(100.0);
    }

    public ManasSkill(double maxMastery) {
        this.maxMastery = maxMastery;
    }

    public double getMaxMastery() { return maxMastery; }

    /** The id this skill is registered under, or null when it is not registered. */
    public ResourceLocation getRegistryName() { return SkillAPI.getSkillRegistry().getId(this); }

    public Component getName() {
        ResourceLocation id = getRegistryName();
        return Component.translatable(id == null ? "skill.unknown" : id.getNamespace() + ".skill." + id.getPath());
    }

    public ManasSkillInstance createDefaultInstance() { return new ManasSkillInstance(this); }

    /** What the skill does when switched on; a skill overrides it. */
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}

    /** What the skill does when its holder forgets it; a skill overrides it. */
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {}
    /** What the skill does when switched off; a skill overrides it. */
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {}

    /** What the skill does when its key is released; a skill overrides it. */
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int time, int modeState, int factor) {}
}
