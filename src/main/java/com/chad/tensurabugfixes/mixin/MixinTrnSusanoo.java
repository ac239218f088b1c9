package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareUltSkillConfig;
import com.github.hvnbael.trnightmare.main.ultimates.SusanooSkill;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Susanoo fixes inside the skill: the MINUS break counter, the True Chaotic Fate cooldown, and the scope of the Fate undo.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.SusanooSkill", remap = false)
public abstract class MixinTrnSusanoo {

    /**
     * This tag key holds the absolute game time at which Fate may fire again; 0 or missing means
     * ready now.
     */
    private static final String FATE_READY_AT = "trbSusanooFateReadyAt";
    private static final String MINUS_BREAK = "minusBreakCounter(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;" +
            "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z";
    private static final String FATE = "applyTrueChaoticFate(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;F)V";
    private static final String ADD_PERMANENT = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;" +
            "addPermanentModifier(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V";

    // Susanoo's own MAX_HEALTH modifier id.
    @Shadow(remap = false) @Final
    public static ResourceLocation SUSANOO;

    @Shadow(remap = false) private NightmareUltSkillConfig.Susanoo cfg() {throw new AssertionError();}

    /**
     * With the fix on, the MINUS break counter checks mode slot 1 and only counts while that slot is off cooldown. Hits from a
     * protected attacker can be skipped entirely.
     */
    @WrapOperation(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/main/ultimates/SusanooSkill;isInSlot(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            remap = false)
    private boolean tensuraRebalanced$minusBreakIsModeOne(SusanooSkill self, LivingEntity user, ManasSkillInstance inst, int slot,
                                                          Operation<Boolean> original, @Local(argsOnly = true) DamageSource src) {
        // With the fix off, the original slot argument is used and no cooldown check is added.
        if (!TrnUltimatesSection.susanooMinusBreak()) return original.call(self, user, inst, slot);
        // A protected attacker's hit never counts toward the break. Null sources and attacker-less
        // damage go on to the normal check.
        if (TrnUltimatesSection.susanooMinusBreakSkipsProtected() && src != null
                && src.getEntity() != null && ProtectedTargets.isProtected(user, src.getEntity())) return false;
        // Slot 1 is forced whatever slot the original passed. The break counts only while mode 1
        // is off cooldown, and the cooldown wrapper below writes to that same mode.
        return original.call(self, user, inst, 1) && !inst.onCoolDown(1);
    }

    /** The MINUS break cooldown goes on mode 1, the slot checked above. */
    @WrapOperation(method = MINUS_BREAK,
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V"),
            remap = false)
    private void tensuraRebalanced$minusBreakCooldownIndex(ManasSkillInstance inst, int cooldown, int mode, Operation<Void> original) {
        // This must stay on the same index read by onCoolDown(1) above; otherwise the counter
        // would never see its own cooldown.
        original.call(inst, cooldown, TrnUltimatesSection.susanooMinusBreak() ? 1 : mode);
    }

    /**
     * Gives True Chaotic Fate its own cooldown, stored as a ready-at game time in the skill tag. A press inside the window is
     * refused; otherwise the window is restarted from the configured {@code trueChaoticFateCooldown} (in seconds).
     */
    @Inject(method = FATE, at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$fateCooldown(ManasSkillInstance inst, LivingEntity user, LivingEntity target, float damage, CallbackInfo ci) {
        if (!TrnUltimatesSection.susanooFateCooldown()) return;
        long now = user.level().getGameTime();
        // getLong returns 0 for a missing key, so a fresh skill is always ready.
        long readyAt = inst.getOrCreateTag().getLong(FATE_READY_AT);
        // A stored window more than an hour (72000 ticks) ahead is treated as stale rather than as a lockout.
        if (readyAt > now && (readyAt - now) <= 72000L) { ci.cancel(); return; }
        // Negative config values clamp to 0, for example -5 gives no cooldown. A setting of 30
        // seconds puts readyAt at now + 600 ticks.
        int cooldownSeconds = Math.max(0, cfg().trueChaoticFateCooldown);
        inst.getOrCreateTag().putLong(FATE_READY_AT, now + 20L * cooldownSeconds);
    }

    /** With the fix on, the undo only removes Susanoo's own MAX_HEALTH modifier and skips the rest of TRN's undo. */
    @Inject(method = "undoTrueChaoticFate(Lnet/minecraft/world/entity/LivingEntity;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$undoOwnCutOnly(LivingEntity user, CallbackInfo ci) {
        if (!TrnUltimatesSection.susanooUndoOwnOnly()) return;
        AttributeInstance maxHealth = user.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null && SUSANOO != null) {
            // Only the modifier with Susanoo's own id is removed; other MAX_HEALTH modifiers stay.
            maxHealth.removeModifier(SUSANOO);
        }
        // The cancel runs even when no attribute or id was found, so TRN's own undo never runs
        // while the flag is on.
        ci.cancel();
    }
}
