package com.chad.tensurabugfixes.util;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Detects entities that carry the nightmareutils {@code sentient} skill.
 *
 * <p>Fail-safe: an error during the skill lookup reads as sentient.
 */
public final class SentientNpc {

    public static final ResourceLocation SENTIENT_ID = ResourceLocation.fromNamespaceAndPath("nightmareutils", "sentient");

    private SentientNpc() {
    }

    public static boolean isSentient(LivingEntity entity) {
        try {
            return SkillAPI.getSkillsFrom(entity).getSkill(SENTIENT_ID).isPresent();
        } catch (RuntimeException | LinkageError e) {
            // On a failed lookup the entity counts as sentient rather than not.
            return true;
        }
    }
}
