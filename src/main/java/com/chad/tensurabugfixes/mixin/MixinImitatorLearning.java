/*
 * Cancels learnFromTarget at its head with a false result when the plunder-tag fix is on and the
 * target's entity type carries the no-skill-plunder tag; every other call runs the original
 * unchanged.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.data.TensuraEntityTags;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes {@code ImitatorLearningHelper.learnFromTarget} refuse targets tagged {@code #tensura:no_skill_plunder}.
 */
@Mixin(targets = "com.github.hvnbael.trnightmare.imitator.ImitatorLearningHelper", remap = false)
@Pseudo
@SuppressWarnings("unused")
public abstract class MixinImitatorLearning {

    /**
     * require = 0 lets the mixin load without error when this method is not found in the target.
     */
    @Inject(method = "learnFromTarget(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/"
            + "manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;IZ)Z",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraRebalanced$imitatorRespectsPlunderTag(ServerPlayer player, ManasSkillInstance skill,
                                                                     LivingEntity target, int lifetimeKills, boolean known,
                                                                     CallbackInfoReturnable<Boolean> cir) {
        if (!AntiSkillConfig.plunderTagFix() || target == null) return;
        // Only ever forces false; untagged targets, and a null target, go through the original
        // learning logic.
        if (target.getType().is(TensuraEntityTags.NO_SKILL_PLUNDER)) cir.setReturnValue(false);
    }
}
