/*
 * Adds two hooks to Brain, both gated by the BrainSection player guard. When the original canTick
 * refuses a player, the result is forced to true, so onTick still runs for them. Inside onTick,
 * the Refs.a call that sends the removal message is replaced with a translated aqua chat line
 * carrying the skill's name. With the guard off, both hooks keep the original behaviour.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.BrainSection;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With the player guard on, Brain always ticks for players, and its
 * removal notice becomes a translated chat line naming the skill.
 */
@Pseudo
@Mixin(targets = "com.johnadmin.elitetensura.ability.skill.devTestingSkill.BrainSkill", remap = false)
public abstract class MixinBrainSkill {

    @ModifyReturnValue(
            method = "canTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"),
            remap = false)
    private boolean tensuraRebalanced$brainPlayerGuardRuns(boolean allowed, ManasSkillInstance skillInstance, LivingEntity entity) {
        // Only a refusal can change. An allowed tick, a non-player entity, or the guard being off
        // all return the original value. For example, false for a player with the guard on becomes
        // true.
        if (allowed || !(entity instanceof Player) || !BrainSection.playerGuard()) return allowed;
        return true;
    }

    @WrapOperation(
            method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/johnadmin/elitetensura/utils/Refs;a(Lnet/minecraft/world/entity/player/Player;Ljava/lang/String;)V"),
            remap = false)
    private void tensuraRebalanced$readableRemovalLine(Player player, String message, Operation<Void> original,
                                                       @Local(argsOnly = true) ManasSkillInstance skillInstance) {
        // With the guard off, the original Refs.a call runs with its own message.
        if (!BrainSection.playerGuard()) {
            original.call(player, message);
            return;
        }
        // The skill comes from onTick's own instance argument, captured via @Local, and the
        // original message string is dropped. Passing false sends the line to chat rather than the
        // action bar.
        player.displayClientMessage(Component.translatable("tensura_bugfixes.skillfixes.brain.removed",
                        skillInstance.getSkill().getName())
                .withStyle(ChatFormatting.AQUA), false);
    }
}
