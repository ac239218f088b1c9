/*
 * Reworks the magicule drain of the Designer skill's Apocrypha, all behind
 * TrnDeadCodeSection.apocryphaDrain(). In onTick the game time is read as 0, and
 * drainApocryphaMagicule runs with TrnGuards.APOCRYPHA_SCALE set to CADENCE. Inside that method,
 * the drainEnergy call multiplies its amount by the scale. When the holder's magicule falls short,
 * it drains what is left and reports failure. The message from activateApocrypha is skipped unless
 * the instance tag marks the apocrypha active.
 */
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
 * Apocrypha. The magicule drain of {@code onTick} runs on every skill tick at a scaled price,
 * and the skill stops when the holder cannot pay that price.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.DesignerSkill", remap = false)
public abstract class MixinTrnDesignerApocrypha {

    /**
     * Descriptor for onTick, shared by the two onTick hooks and used as written under remap =
     * false.
     */
    private static final String ON_TICK =
            "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;)V";

    /** Price multiplier applied to each drain. */
    private static final double CADENCE = 2.5d;

    /** Every skill tick passes the game-time check. */
    @ModifyExpressionValue(
            method = ON_TICK,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getGameTime()J"),
            remap = false
    )
    private long tensuraRebalanced$everySkillTick(long gameTime) {
        // While the fix is on, each getGameTime read inside onTick yields 0. The time check then
        // gives the same answer on every tick instead of depending on the real time.
        return TrnDeadCodeSection.apocryphaDrain() ? 0L : gameTime;
    }

    /** Runs the drain with its price scaled by {@code CADENCE}. */
    @WrapOperation(
            method = ON_TICK,
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/main/uniques/DesignerSkill;" +
                            "drainApocryphaMagicule(" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                            "Lnet/minecraft/world/entity/LivingEntity;)V"),
            remap = false
    )
    private void tensuraRebalanced$scaleToCadence(ManasSkillInstance skill, LivingEntity entity,
                                                  Operation<Void> original) {
        // With the fix off, the drain runs unscaled and the scale slot is not touched.
        if (!TrnDeadCodeSection.apocryphaDrain()) {
            original.call(skill, entity);
            return;
        }
        // Set before the call, so the drainEnergy wrapper below, which runs inside
        // drainApocryphaMagicule, multiplies by 2.5.
        TrnGuards.APOCRYPHA_SCALE.set(CADENCE);
        try {
            original.call(skill, entity);
        } finally {
            // Put back to 1.0 in finally, even on an exception, so a later drain that does not
            // come through onTick is charged its plain amount.
            TrnGuards.APOCRYPHA_SCALE.set(1.0d);
        }
    }

    /** Skips the activation message when the apocrypha did not become active. */
    @WrapOperation(
            method = "activateApocrypha(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;displayClientMessage(" +
                            "Lnet/minecraft/network/chat/Component;Z)V"),
            remap = false
    )
    private static void tensuraRebalanced$noOnLineWhenRefused(ServerPlayer player, Component message,
                                                              boolean overlay,
                                                              Operation<Void> original,
                                                              @Local(argsOnly = true)
                                                              ManasSkillInstance skill) {
        // getBoolean reads a missing key as false, so an instance that never set the flag also
        // gets no message.
        if (TrnDeadCodeSection.apocryphaDrain()
                && !skill.getOrCreateTag().getBoolean("designer_apocrypha_active")) {
            return;
        }
        // With the fix off, or the flag set, the message is shown as the original code sends it.
        original.call(player, message, overlay);
    }

    /**
     * Applies the scale to the payment, stopping the skill instead of
     * finishing it when what is left is less than the full price.
     */
    @WrapOperation(
            method = "drainApocryphaMagicule(Lio/github/manasmods/manascore/skill/api/" +
                    "ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;drainEnergy(" +
                            "Lnet/minecraft/world/entity/LivingEntity;" +
                            "Lnet/minecraft/world/entity/Entity;DZ" +
                            "Lio/github/manasmods/tensura/util/EnergyHelper$DrainType;" +
                            "Lio/github/manasmods/tensura/util/EnergyHelper$GainType;)Z"),
            remap = false
    )
    private static boolean tensuraRebalanced$payOrStop(LivingEntity entity, Entity target,
                                                       double amount, boolean threaten,
                                                       EnergyHelper.DrainType drainType,
                                                       EnergyHelper.GainType gainType,
                                                       Operation<Boolean> original) {
        // With the fix off, the original drain runs with the original amount and its result is
        // returned.
        if (!TrnDeadCodeSection.apocryphaDrain()) {
            return original.call(entity, target, amount, threaten, drainType, gainType);
        }

        // Infinite materials means free magic.
        if (entity.hasInfiniteMaterials()) return true;

        // Example: an amount of 40 under onTick's scale of 2.5 gives 100. With the scale at 1.0,
        // the price stays 40.
        double scaled = amount * TrnGuards.APOCRYPHA_SCALE.get();

        // Not enough magicule for the scaled price.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // A holder without an existence record skips this check and pays the scaled price below.
        if (existence != null && existence.getMagicule() < scaled) {
            // When scaled, drain what is left before refusing.
            if (TrnGuards.APOCRYPHA_SCALE.get() != 1.0d) {
                // Example: with 60 magicule left against a price of 100, the 60 is drained and
                // then failure is reported. At scale 1.0, nothing is drained.
                original.call(entity, target, existence.getMagicule(),
                        threaten, drainType, gainType);
            }
            // The shortfall is reported to drainApocryphaMagicule as a failed drainEnergy call.
            return false;
        }

        // With enough magicule, the full scaled price is drained and the other arguments pass
        // unchanged.
        return original.call(entity, target, scaled, threaten, drainType, gainType);
    }
}
