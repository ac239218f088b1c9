package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;
import com.chad.tensurabugfixes.util.SentientNpc;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Limits two of NightmareUtils's NPC sanity routines to sentient mobs:
 *
 * <ul>
 *   <li>{@code stripDangerousPoisonEffects}</li>
 *   <li>{@code refillTensuraEnergy}</li>
 * </ul>
 *
 * Each is skipped for a non-sentient mob when its config switch is on. Both injections use
 * {@code require = 0}, so a missing target method leaves the feature inactive instead of
 * failing the load.
 *
 * <p>The class is {@code @Pseudo}: when NightmareUtils is not installed the target class is
 * absent and the mixin is ignored.
 */
@Pseudo
@Mixin(targets = "dev.shadowako.nightmareutils.service.NpcSkillCombatSanityService", remap = false)
public abstract class MixinNightmareUtilsSanityService {

    /**
     * Runs at HEAD of the static target, so cancelling skips the whole poison strip for this mob.
     * The config is read on every call, so toggling it takes effect without a restart.
     */
    @Inject(method = "stripDangerousPoisonEffects(Lnet/minecraft/world/entity/Mob;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraRebalanced$poisonStripSentientOnly(
            Mob mob,
            CallbackInfo ci) {
        // Both conditions must hold to skip. With the switch off, every mob gets the original
        // behaviour, sentient or not.
        if (AntiSkillConfig.nightmareutilsPoisonStripSentientOnly()
                && !SentientNpc.isSentient(mob)) {
            ci.cancel();
        }
    }

    /**
     * Same HEAD-cancel pattern as the poison strip, with its own config switch, so each routine
     * can be limited independently.
     */
    @Inject(method = "refillTensuraEnergy(Lnet/minecraft/world/entity/Mob;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraRebalanced$energyRefillSentientOnly(
            Mob mob,
            CallbackInfo ci) {
        if (AntiSkillConfig.nightmareutilsEnergyRefillSentientOnly()
                && !SentientNpc.isSentient(mob)) {
            ci.cancel();
        }
    }
}
