/*
 * Wraps the single EnergyHelper.isOutOfEnergy call in Usurper's onPressed so that a target check
 * runs before the energy check. When the USURPER_NEEDS_TARGET setting is on and no living entity
 * is targeted, the wrapper answers true without calling the original. Otherwise the original check
 * decides as before.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.UsurperSkill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Usurper's onPressed energy check is wrapped so that, when enabled, pressing the skill without a
 * living target reports "not targeted" and is treated as out of energy, so no aura is spent.
 */
@Mixin(value = UsurperSkill.class, remap = false)
public abstract class MixinUsurperNeedsTarget {

    /**
     * require = 1 and allow = 1 make mixin application fail unless exactly one such call is found
     * in onPressed.
     */
    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            remap = false, require = 1, allow = 1)
    private boolean tensuraRebalanced$needsTarget(
            LivingEntity livingEntity, ManasSkillInstance manasSkillInstance, int cost,
            Operation<Boolean> original) {
        if (SkillFixesConfig.get(TensuraCostsSection.USURPER_NEEDS_TARGET, true)) {
            // Looks up the entity the user is targeting within a range of 10.0; a null or dead
            // result counts as no target.
            LivingEntity target = ObjectSelectionHelper.getTargetingEntity(livingEntity, 10.0, false);
            if (target == null || !target.isAlive()) {
                // Only players get the red action-bar message; any other user is still stopped,
                // silently.
                if (livingEntity instanceof Player player) {
                    player.displayClientMessage(
                            Component.translatable("tensura.targeting.not_targeted")
                                    .withStyle(ChatFormatting.RED), true);
                }
                // The original energy check is not called on this path.
                return true;
            }
        }
        // With a live target, or with the setting off, the original check runs with the same
        // arguments and its answer is returned.
        return original.call(livingEntity, manasSkillInstance, cost);
    }
}
