/*
 * Passes two integer config reads in Asmodeus through TrnRules.ticksToSeconds. Each wrapper
 * catches the field's value as the named method reads it and checks the toggle at that moment.
 * With the option off, both wrappers hand back the field unchanged, so the skill behaves exactly
 * as upstream.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Asmodeus's cooldowns: the {@code cooldownArousalMastered} read in {@code onPressed} and the
 * {@code requiemCooldown} read in {@code handleMemoryEndRequiem} are converted with
 * {@code TrnRules.ticksToSeconds} when the Asmodeus cooldown option is on.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.AsmodeusSkill", remap = false)
public abstract class MixinTrnAsmodeus {
    /**
     * With no ordinal given, every GETFIELD of cooldownArousalMastered in onPressed is rewritten,
     * not only the first.
     */
    @ModifyExpressionValue(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "FIELD", target = "Lcom/github/hvnbael/trnightmare/config/ability/skill/NightmareUltSkillConfig$Asmodeus;cooldownArousalMastered:I", opcode = Opcodes.GETFIELD),
            remap = false)
    private int tensuraRebalanced$arousalTicks(int cfg) {
        return TrnUltimatesSection.asmodeusCooldownTicks() ? TrnRules.ticksToSeconds(cfg) : cfg;
    }

    /**
     * Gives each requiemCooldown read in handleMemoryEndRequiem the same treatment. Both wrappers
     * share one toggle, so the two cooldowns can't be converted separately.
     */
    @ModifyExpressionValue(
            method = "handleMemoryEndRequiem(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "FIELD", target = "Lcom/github/hvnbael/trnightmare/config/ability/skill/NightmareUltSkillConfig$Asmodeus;requiemCooldown:I", opcode = Opcodes.GETFIELD),
            remap = false)
    private int tensuraRebalanced$requiemTicks(int cfg) {
        return TrnUltimatesSection.asmodeusCooldownTicks() ? TrnRules.ticksToSeconds(cfg) : cfg;
    }
}
