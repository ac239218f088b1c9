/*
 * Wraps two calls inside the ability grant command so they work together. The learnSkill wrapper
 * sends a Ciel grant to a server player through FoxCielBridge when the mod checked via ModList is
 * loaded. On failure it sends its own red reason and sets a flag in CielGrantState. The
 * sendFailure wrapper then reads that flag and drops the command's own failure message.
 * markExplained(false) at the start of each attempt keeps a flag left by an earlier attempt from
 * silencing this attempt's failure line.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.CielSection;
import com.chad.tensurabugfixes.skillfixes.CielGrantState;
import com.chad.tensurabugfixes.skillfixes.FoxCielBridge;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.command.edit.ability.AbilityGrantCommand;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Operator grants of Ciel. When foxablazeultimate is loaded, a Ciel grant to a
 * player goes through {@link FoxCielBridge}; a refused grant prints ONE red
 * reason and the command's own generic failure line is dropped.
 * Non-Ciel grants are untouched.
 */
@Mixin(value = AbilityGrantCommand.class, remap = false)
public abstract class MixinAbilityGrantCommandCiel {

    @WrapOperation(
            method = "grant(Lnet/minecraft/commands/CommandSourceStack;Lnet/minecraft/commands/arguments/selector/EntitySelector;Lnet/minecraft/core/Holder;)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILnet/minecraft/network/chat/MutableComponent;)Z"),
            remap = false)
    private boolean tensuraRebalanced$cielOperatorGrant(LivingEntity target, ManasSkillInstance instance,
                                                        int skillPoints, MutableComponent plusSP,
                                                        Operation<Boolean> learnSkill,
                                                        @Local(argsOnly = true) CommandSourceStack source) {
        // Fresh flag per attempt.
        CielGrantState.markExplained(false);
        // Every case other than Ciel granted to a player with the mod loaded takes the unmodified
        // learnSkill call. The flag stays false, so the command's generic failure line still
        // shows.
        if (instance == null
                || !CielGrantState.CIEL_ID.equals(instance.getSkillId())
                || !(target instanceof ServerPlayer player)
                || !ModList.get().isLoaded("foxablazeultimate"))
            return learnSkill.call(target, instance, skillPoints, plusSP);
        // Operator grant off: plain learnSkill, a failure is explained as disabled.
        if (!CielSection.operatorGrant()) {
            boolean learned = learnSkill.call(target, instance, skillPoints, plusSP);
            if (!learned)
                tensuraRebalanced$explain(source, "tensura_bugfixes.skillfixes.ciel.grant_disabled", player);
            return learned;
        }
        // FoxCielBridge.grant receives learnSkill as a supplier, so the bridge decides whether the
        // wrapped call runs at all.
        boolean learned = FoxCielBridge.grant(player, instance,
                () -> learnSkill.call(target, instance, skillPoints, plusSP));
        // On refusal, the owned-by-another check picks the message: an owned Ciel yields
        // grant_owned, and any other refusal yields grant_refused.
        if (!learned)
            tensuraRebalanced$explain(source, FoxCielBridge.ownedByAnother(player)
                    ? "tensura_bugfixes.skillfixes.ciel.grant_owned"
                    : "tensura_bugfixes.skillfixes.ciel.grant_refused", player);
        return learned;
    }

    @WrapOperation(method = "grant(Lnet/minecraft/commands/CommandSourceStack;Lnet/minecraft/commands/arguments/selector/EntitySelector;Lnet/minecraft/core/Holder;)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/commands/CommandSourceStack;sendFailure(Lnet/minecraft/network/chat/Component;)V"),
            remap = false)
    private void tensuraRebalanced$dropMisleadingAlreadyHas(CommandSourceStack source, Component message,
                                                            Operation<Void> sendFailure) {
        // When a reason was already sent for this attempt, the command's own failure message is
        // swallowed, so the operator sees one red line instead of two.
        if (CielGrantState.consumeExplained())
            return;
        sendFailure.call(source, message);
    }

    @Unique
    private static void tensuraRebalanced$explain(CommandSourceStack source, String key, ServerPlayer target) {
        // The flag is set before the reason is sent so the sendFailure wrapper can see it. The
        // reason is sent from this separate method, outside the grant body whose sendFailure call
        // is wrapped, so it is not filtered.
        CielGrantState.markExplained(true);
        source.sendFailure(Component.translatable(key, target.getDisplayName())
                .withStyle(ChatFormatting.RED));
    }
}
