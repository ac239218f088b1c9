/*
 * Adds plunder rules to Power Hunger, all gated by respectPlunderRules. In onPressed, a refused
 * mode-1 press makes the energy check report out of energy, so nothing is charged. At the head of
 * powerHunger the target is looked up again: a refused cast is cancelled, and otherwise the target
 * is kept in a thread-local. Inside powerHunger, the first List.add skips skills tagged
 * no-plundering, and each learnSkill call first fires SKILL_PLUNDER with the kept target. The
 * RETURN hook then clears that thread-local.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.KronairosSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.event.TensuraSkillEvents;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo-mixin for Kronairos's Power Hunger. When configured, it refuses targets tagged
 * {@code #no_skill_plunder}, skips skills tagged {@code #no_plundering}, and fires the plunder
 * event for every copied skill.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.ultimate.KronairosLordOfTheEndlessSkill", remap = false)
public abstract class MixinKronairosPowerHunger {

    /**
     * Holds the target of the powerHunger call running on this thread, from its HEAD hook to its
     * RETURN hook; it stays empty when the rules are off.
     */
    @Unique
    private static final ThreadLocal<LivingEntity> TRB_TARGET = new ThreadLocal<>();

    /** Descriptor of the Power Hunger method. */
    @Unique
    private static final String POWER_HUNGER =
        "powerHunger(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;I)V";

    /** Mode index of Power Hunger. */
    @Unique
    private static final int POWER_HUNGER_MODE = 1;

    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At(value = "INVOKE",
        target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"), remap = false)
    private boolean tensuraRebalanced$refuseBeforeCharge(LivingEntity entity,
                                                         ManasSkillInstance instance, int cooldownMode,
                                                         Operation<Boolean> original) {
        // Returns true only for mode 1 with a refused target; every other mode, or an allowed
        // target, gets the original energy check and its charge.
        if (cooldownMode == POWER_HUNGER_MODE && KronairosSection.respectPlunderRules()
            && refused(instance, entity, cooldownMode)) {
            return true; // Reported as out of energy so nothing is charged.
        }
        return original.call(entity, instance, cooldownMode);
    }

    @Inject(method = POWER_HUNGER,
        at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$refuseProtectedTargets(ManasSkillInstance instance, LivingEntity entity,
                                                          int cooldownMode, CallbackInfo callback) {
        // Remember the target of this cast for the per-copy plunder event.
        if (!KronairosSection.respectPlunderRules()) {
            // With the rules off nothing is stored, and the learnSkill wrapper never reads the
            // thread-local either.
            return;
        }
        // Stored before the refusal check, using the same range and flag that refused() uses; the
        // value is null when nothing is targeted.
        TRB_TARGET.set(ObjectSelectionHelper.getTargetingEntity(entity, 20, false));
        if (refused(instance, entity, cooldownMode)) {
            // Cleared here because a cancel at HEAD returns before the method's own return points,
            // where the RETURN hook would otherwise clear it.
            TRB_TARGET.remove();
            callback.cancel();
        }
    }

    @Inject(method = POWER_HUNGER,
        at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$forgetTarget(ManasSkillInstance instance, LivingEntity entity,
                                                int cooldownMode, CallbackInfo callback) {
        // Clears the target after each normal return, so a later cast on this thread cannot fire
        // plunder events against an old target.
        TRB_TARGET.remove();
    }

    @WrapOperation(method = POWER_HUNGER,
        at = @At(value = "INVOKE",
        target = "Ljava/util/List;add(Ljava/lang/Object;)Z",
        ordinal = 0), remap = false)
    private boolean tensuraRebalanced$skipPlunderProtectedSkills(List<Object> models, Object model,
                                                                 Operation<Boolean> original) {
        // Only the first List.add in powerHunger is wrapped (ordinal 0). A ManasSkill tagged
        // no-plundering is not added and false is returned; any other object is added as usual.
        if (KronairosSection.respectPlunderRules()
            && model instanceof ManasSkill skill && noPlundering(skill)) {
            return false;
        }
        return original.call(models, model);
    }

    @WrapOperation(method = POWER_HUNGER,
        at = @At(value = "INVOKE",
        target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"), remap = false)
    private boolean tensuraRebalanced$plunderEventPerCopy(LivingEntity entity,
                                                          ManasSkillInstance model, int sourceMode,
                                                          Operation<Boolean> original) {
        // A null model, or rules that are off, goes straight to learnSkill. The event's source is
        // the stored target, which can be null.
        if (KronairosSection.respectPlunderRules()
            && model != null) {
            // Fire the plunder event per copy, so a cancel drops only that skill.
            var result = TensuraSkillEvents.SKILL_PLUNDER.invoker()
                .plunder(TRB_TARGET.get(), entity, false, Changeable.of(model.getSkill()));
            // Only a false result skips learnSkill and returns false; any other result lets the
            // copy be learned.
            if (result.isFalse()) {
                return false;
            }
        }
        return original.call(entity, model, sourceMode);
    }

    /**
     * Called by both the energy-check wrapper and the HEAD hook; each call looks the target up
     * afresh within range 20.
     */
    @Unique
    private static boolean refused(ManasSkillInstance instance, LivingEntity entity, int cooldownMode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 20, false);
        // No target, a dead target or the caster itself is never refused, so the cast proceeds.
        if (target == null || !target.isAlive() || target == entity) {
            return false;
        }
        if (target.getType().is(TensuraEntityTags.NO_SKILL_PLUNDER)) {
            // Tell a player caster, then put the skill on cooldown.
            if (entity instanceof Player player) {
                // The false flag sends the red message to chat rather than to the action bar.
                player.displayClientMessage(Component.translatable("tensura_bugfixes.skillfixes.kronairos.protected_target",
                    target.getDisplayName()).withStyle(ChatFormatting.RED), false);
            }
            // A 40-second cooldown is set on the pressed mode, so a refused cast cannot be retried
            // at once.
            instance.setCoolDown(40, cooldownMode);
            // Returning true makes the energy-check wrapper report out of energy and makes the
            // HEAD hook cancel.
            return true;
        }
        return false;
    }

    @Unique
    private static boolean noPlundering(ManasSkill skill) {
        // A skill without a registry name is never treated as protected.
        ResourceLocation name = skill.getRegistryName();
        return name != null && SkillAPI.getSkillRegistry().delegate(name)
            .is(TensuraSkillTags.NO_PLUNDERING);
    }
}
