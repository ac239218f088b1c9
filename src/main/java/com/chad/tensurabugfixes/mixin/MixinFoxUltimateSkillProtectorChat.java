/*
 * Wraps the displayClientMessage call inside a lambda of UltimateSkillProtector so the message is
 * still shown as before, and, when it went to the action-bar overlay and the Ciel refusal-chat
 * option is on, also sends it to the player's chat. With require = 0 the injection is skipped
 * without error when the target is absent.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.CielSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.foxablazeultimate.event.UltimateSkillProtector", remap = false)
public abstract class MixinFoxUltimateSkillProtectorChat {

    @WrapOperation(
        method = "lambda$init$1(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                 "Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/network/api/util/Changeable;)" +
                 "Ldev/architectury/event/EventResult;",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/server/level/ServerPlayer;displayClientMessage" +
                          "(Lnet/minecraft/network/chat/Component;Z)V"),
        require = 0,
        remap = false
    )
    private static void tensuraRebalanced$refusalAlsoInChat(ServerPlayer player,
                                                            Component component,
                                                            boolean overlay,
                                                            Operation<Void> original) {
        // The original call always runs first and unchanged, so the overlay display never depends
        // on the config option.
        original.call(player, component, overlay);

        // Only overlay messages are echoed, because a non-overlay displayClientMessage already
        // lands in chat and repeating it would show it twice; a null component is never sent.
        if (overlay && component != null && CielSection.refusalChatLine()) {
            player.sendSystemMessage(component);
        }
    }
}
