/*
 * Extends Skill so that its onForgetSkill override is merged into the Astraea skill class. The
 * override runs the inherited forget logic, then removes the modifiers with the fixed id
 * trnightmare:astraea_mods from two of the entity's attributes.
 */
package com.chad.tensurabugfixes.mixin;

import io.github.manasmods.manascore.attribute.api.ManasCoreAttributes;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Removes Astraea's {@code trnightmare:astraea_mods} modifiers from dodge negate chance and critical
 * attack chance when the skill is forgotten.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.AstraeaSkill", remap = false)
public abstract class MixinAstraeaForget extends Skill {

    /**
     * Exists only so the class compiles against Skill's constructor.
     */
    protected MixinAstraeaForget() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance skill, LivingEntity entity) {
        // The inherited forget behaviour runs first, before any modifiers are removed.
        super.onForgetSkill(skill, entity);

        // Both attributes use the same id, so one key removes the modifier from each of them.
        ResourceLocation astraeaMods = ResourceLocation.parse("trnightmare:astraea_mods");
        AttributeInstance dodgeNegateInstance = entity.getAttribute(TensuraAttributes.DODGE_NEGATE_CHANCE);
        AttributeInstance critInstance = entity.getAttribute(ManasCoreAttributes.CRITICAL_ATTACK_CHANCE);

        // getAttribute returns null when the entity has no such attribute, so each removal is
        // guarded separately.
        if (dodgeNegateInstance != null) {
            dodgeNegateInstance.removeModifier(astraeaMods);
        }
        if (critInstance != null) {
            critInstance.removeModifier(astraeaMods);
        }
    }
}
