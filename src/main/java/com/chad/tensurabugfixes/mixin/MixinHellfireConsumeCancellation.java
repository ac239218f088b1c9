/*
 * Links several injections into HellfireLineSkill through @Share slots that live for one call of
 * consume. The drain call is captured as a Runnable, and hit's result is stored as "landed". When
 * respectDamageCancellation is on, enemy rejects protected candidates, the drain runs only after
 * hit returns true, and setHealth, setAbsorptionAmount and die run only if landed is true. When it
 * is off, every call goes through unchanged. The drain is deferred only if consume reaches it
 * before hit, and the setters see hit's result only if they come after it.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.github.wal_bos.moreskills.handler.hellfire.HellfireLineSkill;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When damage cancellation is respected, protected targets are not treated as
 * enemies, and the drain, health, absorption and death changes in `consume`
 * only happen once its hit has actually landed.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.hellfire.HellfireLineSkill", remap = false)
public abstract class MixinHellfireConsumeCancellation {

    /**
     * Cancelling at HEAD returns false for a protected candidate without running enemy; in every
     * other case the original decides.
     */
    @Inject(method = "enemy", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraBugFixes$enemy(LivingEntity owner, LivingEntity candidate,
                                       CallbackInfoReturnable<Boolean> cir) {
        if (AscensionMiscSection.respectDamageCancellation()
                && ProtectedTargets.isProtected(owner, candidate)) {
            cir.setReturnValue(false);
        }
    }

    @WrapOperation(method = "consume",
                   at = @At(value = "INVOKE",
                            target = "Lcom/github/wal_bos/moreskills/handler/hellfire/HellfireLineSkill;"
                                   + "drain(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;DD)V"),
                   remap = false)
    private void tensuraBugFixes$deferDrain(HellfireLineSkill skill, LivingEntity owner,
                                            LivingEntity target, double drainPercent, double cap,
                                            Operation<Void> drain,
                                            @Share("drain") LocalRef<Runnable> effects) {
        // The config is read when drain is reached, so a captured drain still runs on a landed hit
        // even if the option changes before hit.
        if (AscensionMiscSection.respectDamageCancellation()) {
            // The call is stored, not made; tensuraBugFixes$landed runs it later with these same
            // arguments.
            effects.set(() -> drain.call(skill, owner, target, drainPercent, cap));
        } else {
            drain.call(skill, owner, target, drainPercent, cap);
        }
    }

    @ModifyExpressionValue(method = "consume",
                           at = @At(value = "INVOKE",
                                    target = "Lcom/github/wal_bos/moreskills/handler/hellfire/HellfireLineSkill;"
                                           + "hit(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                                           + "Lnet/minecraft/world/entity/LivingEntity;"
                                           + "Lnet/minecraft/world/entity/LivingEntity;IF)Z"),
                           remap = false)
    private boolean tensuraBugFixes$landed(boolean landed,
                                           @Share("landed") LocalBooleanRef landedRef,
                                           @Share("drain") LocalRef<Runnable> effects) {
        // Stored for the setter wrappers later in the same consume call; until hit runs, the
        // shared flag reads false.
        landedRef.set(landed);
        // The captured drain runs only when the hit landed, so a missed or cancelled hit drops it.
        // The slot is null when the option is off or drain was not reached.
        if (landed && effects.get() != null) {
            effects.get().run();
        }
        // The hit result is returned unchanged, so consume's own branching stays the same.
        return landed;
    }

    @WrapOperation(method = "consume",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/LivingEntity;setHealth(F)V"),
                   remap = false)
    private void tensuraBugFixes$health(LivingEntity target, float health, Operation<Void> set,
                                        @Share("landed") LocalBooleanRef landed) {
        // Example: with the option on and hit returning false, setHealth is skipped and health
        // stays where it was; with the option off it always runs.
        if (!AscensionMiscSection.respectDamageCancellation() || landed.get()) {
            set.call(target, health);
        }
    }

    @WrapOperation(method = "consume",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/LivingEntity;setAbsorptionAmount(F)V"),
                   remap = false)
    private void tensuraBugFixes$absorption(LivingEntity target, float amount,
                                            Operation<Void> set,
                                            @Share("landed") LocalBooleanRef landed) {
        // Absorption follows the same rule as health: it is skipped only when the option is on and
        // the hit did not land.
        if (!AscensionMiscSection.respectDamageCancellation() || landed.get()) {
            set.call(target, amount);
        }
    }

    @WrapOperation(method = "consume",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/LivingEntity;die(Lnet/minecraft/world/damagesource/DamageSource;)V"),
                   remap = false)
    private void tensuraBugFixes$death(LivingEntity target, DamageSource source,
                                       Operation<Void> die,
                                       @Share("landed") LocalBooleanRef landed) {
        // Death is skipped under the same rule, so a cancelled hit cannot kill the target through
        // consume.
        if (!AscensionMiscSection.respectDamageCancellation() || landed.get()) {
            die.call(target, source);
        }
    }
}
