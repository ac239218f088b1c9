package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnDeadCodeSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Astarte's Apocrypha magicule drain. All three changes are gated by the apocrypha drain option:
 *
 * <p>- <b>onTick</b>: the game time read there becomes 0, and the drain it calls is charged
 * {@link #CADENCE} times its amount.
 *
 * <p>- <b>Pay or stop</b>: when the holder's magicule can't cover the (scaled) drain, what is
 * left is drained (only while scaled) and the drain reports failure.
 *
 * <p>- <b>Message gating</b>: {@code activateApocrypha}'s client message is skipped when the
 * skill tag doesn't mark the apocrypha as active.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.AstarteSkill", remap = false)
public abstract class MixinTrnAstarteApocrypha {

    private static final String ON_TICK =
            "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;)V";
    /**
     * Multiplier applied to each drain; e.g. a drain of 40 is charged as 100.
     */
    private static final double CADENCE = 2.5;

    /** The game time read in onTick becomes 0. */
    @ModifyExpressionValue(method = ON_TICK,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getGameTime()J"),
            remap = false)
    private long tensuraRebalanced$everySkillTick(long gameTime) {
        // With the gate forced to 0, a check on the game time in onTick reads the same on every
        // tick instead of depending on the world clock.
        return TrnDeadCodeSection.apocryphaDrain() ? 0 : gameTime;
    }

    /** Runs the drain with its amount scaled by {@link #CADENCE}. */
    @WrapOperation(method = ON_TICK,
            at = @At(value = "INVOKE", target = "Lcom/github/hvnbael/trnightmare/main/ultimates/AstarteSkill;" +
                    "drainApocryphaMagicule(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;)V"), remap = false)
    private void tensuraRebalanced$scaleToCadence(ManasSkillInstance instance, LivingEntity entity,
                                                  Operation<Void> original) {
        if (!TrnDeadCodeSection.apocryphaDrain()) {
            original.call(instance, entity);
            return;
        }
        // The scale is passed to payOrStop through TrnGuards rather than as an argument, because
        // the drain call's own signature carries no room for it.
        TrnGuards.APOCRYPHA_SCALE.set(CADENCE);
        try {
            original.call(instance, entity);
        } finally {
            TrnGuards.APOCRYPHA_SCALE.set(1.0);
        }
    }

    /**
     * Swallow the message when the apocrypha did not end up active.
     */
    @WrapOperation(method = "activateApocrypha(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;" +
                    "displayClientMessage(Lnet/minecraft/network/chat/Component;Z)V"),
            remap = false)
    private static void tensuraRebalanced$noOnLineWhenRefused(ServerPlayer player,
                                                              Component text, boolean overlay,
                                                              Operation<Void> original,
                                                              @Local(argsOnly = true) ManasSkillInstance instance) {
        // Reads the active flag after activation has run its course; with the option off the
        // message is always shown.
        if (TrnDeadCodeSection.apocryphaDrain() && !instance.getOrCreateTag()
                .getBoolean("astarte_apocrypha_active")) {
            return;
        }
        original.call(player, text, overlay);
    }

    /**
     * Pay or stop: the drain amount is multiplied by the current scale; if the holder's magicule
     * is below it, the remaining magicule is drained (only while scaled) and the drain fails.
     */
    @WrapOperation(method = "drainApocryphaMagicule(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;" +
                    "drainEnergy(Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/entity/Entity;DZLio/github/manasmods/tensura/util/" +
                    "EnergyHelper$DrainType;Lio/github/manasmods/tensura/util/EnergyHelper$GainType;)Z"),
            remap = false)
    private static boolean tensuraRebalanced$payOrStop(LivingEntity entity, Entity source,
                                                       double amount, boolean practiceMode,
                                                       EnergyHelper.DrainType type,
                                                       EnergyHelper.GainType gain,
                                                       Operation<Boolean> original) {
        if (!TrnDeadCodeSection.apocryphaDrain()) {
            return original.call(entity, source, amount, practiceMode, type, gain);
        }
        // Creative-style holders pay nothing and the drain always succeeds.
        if (entity.hasInfiniteMaterials()) return true; // creative: no cost
        double scale = TrnGuards.APOCRYPHA_SCALE.get();
        // Amount times scale; e.g. 40 * 2.5 = 100 in onTick, or 40 unchanged when called outside
        // it where the scale is 1.0.
        double scaledAmount = amount * scale;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // A null existence skips the check and charges the full bill through the original call.
        if (existence != null && existence.getMagicule() < scaledAmount) {
            // Only onTick-scaled drains empty the remaining magicule; unscaled callers just fail
            // and keep it. E.g. 60 left against a bill of 100 drains the 60 and returns false.
            if (scale != 1.0) {
                original.call(entity, source, existence.getMagicule(), practiceMode, type, gain);
            }
            return false;
        }
        return original.call(entity, source, scaledAmount, practiceMode, type, gain);
    }

}
