/*
 * Keeps Chaos Strikes' onDamageEntity from running inside itself, and clears its stored elemental
 * hits when the skill is toggled on. Both hooks add nothing when
 * TrnCrashGuardsSection.chaosStrikesRecursion() is off. The guard is the boolean in
 * TrnGuards.CHAOS_STRIKES. It is set while the original method runs and reset afterwards, so any
 * onDamageEntity call made from inside that run returns at once.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnCrashGuardsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Chaos Strikes. Guards {@code onDamageEntity} against running inside itself and clears the
 * recorded elemental hits whenever the skill is toggled on.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.ChaosStrikes", remap = false)
public abstract class MixinTrnChaosStrikes {

    /** A new cycle starts: elemental hits recorded before the toggle-on are cleared. */
    @Inject(
            method = "onToggleOn(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"),
            remap = false
    )
    private void tensuraRebalanced$newCycle(ManasSkillInstance skill, LivingEntity attacker, CallbackInfo ci) {
        if (!TrnCrashGuardsSection.chaosStrikesRecursion()) return;
        // Removing the one key drops every hit recorded so far. Removing it when it is absent
        // changes nothing.
        skill.getOrCreateTag().remove("elemental_hits");
        // Flags the instance as changed after its tag was edited.
        skill.markDirty();
    }

    /** A nested call while a hit is being handled returns true without running again. */
    @WrapMethod(method =
            "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;" +
                    "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            remap = false
    )
    private boolean tensuraRebalanced$noRecursion(ManasSkillInstance skill, LivingEntity attacker,
                                                  LivingEntity target, DamageSource source,
                                                  Changeable<Float> amount,
                                                  Operation<Boolean> original) {
        // With the guard off, nested calls run just as the original code runs them.
        if (!TrnCrashGuardsSection.chaosStrikesRecursion()) {
            return original.call(skill, attacker, target, source, amount);
        }
        // A nested call answers true and skips the body, so the outer hit is handled only once.
        if (TrnGuards.CHAOS_STRIKES.get()) return true;

        // Set before the original call, so any nested call made during it sees the flag.
        TrnGuards.CHAOS_STRIKES.set(true);
        try {
            return original.call(skill, attacker, target, source, amount);
        } finally {
            // Reset in finally. Otherwise an exception inside the hit would leave the flag set,
            // and every later hit would return true without running.
            TrnGuards.CHAOS_STRIKES.set(false);
        }
    }
}
