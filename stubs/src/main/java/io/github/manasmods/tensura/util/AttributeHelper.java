// Stand-in for Tensura's AttributeHelper, written for this mod's calls: takes back the presence sense a skill
// granted.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class AttributeHelper {
    private AttributeHelper() {}

    /** Lowers the entity's presence sense by the amount, not below zero; nothing for an entity without it. */
    public static void removePresenceSense(LivingEntity entity, double amount) {
        AttributeInstance sense = entity.getAttribute(TensuraAttributes.PRESENCE_SENSE);
        if (sense != null) sense.setBaseValue(Math.max(0.0, sense.getBaseValue() - amount));
    }
}
