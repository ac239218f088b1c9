/*
 * Hooks the end of Magic Sense's toggle-off handler. When the anti-skill config turns the fix on,
 * it removes presence sense from the entity through the attribute helper. The amount removed is
 * the press value in the extra-skill config.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.MagicSenseSkill;
import io.github.manasmods.tensura.config.ability.skill.ExtraSkillConfig;
import io.github.manasmods.tensura.util.AttributeHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When Magic Sense is toggled off, also removes the presence sense granted on press
 * (the {@code presenceSensePress} config value).
 */
@Mixin(MagicSenseSkill.class)
public abstract class MixinMagicSenseSkill {

    /**
     * TAIL places the call before the handler's final return, so an early return inside the
     * handler skips this removal.
     */
    @Inject(
            method = "onToggleOff(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("TAIL"),
            remap = false
    )
    private void tensuraRebalanced$removeUnmasteredPresenceSense(final ManasSkillInstance instance,
                                                                  final LivingEntity livingEntity,
                                                                  final CallbackInfo ci) {
        // With the fix off, toggle-off behaves exactly as before.
        if (!AntiSkillConfig.magicSenseToggleOffFix()) {
            return;
        }

        // The config is fetched on each call rather than stored, so the removed amount follows the
        // currently loaded value.
        AttributeHelper.removePresenceSense(livingEntity,
                ConfigRegistry.getConfig(ExtraSkillConfig.class).MagicSense.presenceSensePress);
    }
}
