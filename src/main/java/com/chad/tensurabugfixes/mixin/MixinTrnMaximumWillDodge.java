package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnBattlewillSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * TRN - Maximum Will dodge handler.
 *
 * <p>Wraps the "will held" NBT boolean read in {@code MaximumWillDodgeHandler.onIncoming}:
 *
 * <ul>
 *   <li>With {@code dodgeIgnoresKill} on, damage that {@code TrnRules.isUndodgeable} flags is
 *       never dodged.
 *   <li>With {@code maximumWillStaleDodge} on, the will only counts as held if its
 *       {@code trbMaxWillHeldAt} stamp is from the current tick or up to two ticks earlier.
 * </ul>
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.handler.MaximumWillDodgeHandler", remap = false)
public abstract class MixinTrnMaximumWillDodge {

    /**
     * Wraps every getBoolean call in onIncoming, whatever the key; the checks below apply only
     * when the original read returns true, so a false read is never turned into true.
     */
    @WrapOperation(
            method = "onIncoming(Lnet/neoforged/neoforge/event/entity/living/LivingIncomingDamageEvent;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;getBoolean(Ljava/lang/String;)Z"),
            remap = false)
    private static boolean tensuraRebalanced$onlyWhileHeld(CompoundTag tag, String key,
            Operation<Boolean> original, @Local(argsOnly = true) LivingIncomingDamageEvent event) {
        if (!original.call(tag, key)) return false;
        // Runs before the staleness check, so undodgeable damage is refused even when the will
        // stamp is fresh.
        if (TrnSkillsSection.dodgeIgnoresKill()
                && TrnRules.isUndodgeable(event.getSource())) return false;
        if (TrnBattlewillSection.maximumWillStaleDodge()) {
            long now = event.getEntity().level().getGameTime();
            long last = tag.getLong("trbMaxWillHeldAt");
            // A missing stamp reads as 0 from getLong, so a will that was never stamped counts as
            // not held.
            if (last <= 0) return false;
            long elapsed = now - last;
            // A stamp ahead of the current game time also fails. Example: now 1000 and last 998
            // gives elapsed 2, which passes; last 997 gives 3, which fails.
            if (elapsed < 0 || elapsed > 2) return false;
        }
        return true;
    }
}
