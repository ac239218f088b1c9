package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnCrashGuardsSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * TRN - SaintChiRelease fix set.
 *
 * <ul>
 *   <li><b>Crash guard:</b> with {@code saintChiNonPlayer} on, {@code onTick} and
 *       {@code onPressed} are cancelled for non-player entities.
 *   <li><b>Aura regen:</b> with {@code saintChiAura} on, the two {@code setAura} calls in
 *       {@code onTick} are capped so they never push aura above the larger of the maximum
 *       aura and the current aura.
 *   <li><b>Per-holder flag:</b> with {@code releaseFlagsPerHolder} on, the shared
 *       {@code isSaintBoosted} field read in {@code onDamageEntity} is replaced by the
 *       activating instance's toggle state.
 * </ul>
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.SaintChiRelease", remap = false)
public abstract class MixinTrnSaintChi {

    /**
     * Both wraps target this call in onTick by ordinal; reordering the calls in the target would
     * swap which formula applies.
     */
    private static final String SET_AURA =
            "Lio/github/hvnbael/legacytensura/capability/race/TensuraPlayerCapability;"
                    + "setAura(Lnet/minecraft/world/entity/player/Player;D)V";

    @Inject(method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$playersOnlyTick(ManasSkillInstance instance,
            LivingEntity entity, CallbackInfo ci) {
        // Cancelling skips the whole tick for mobs, so the skill does nothing for them while the
        // guard is on.
        if (!(entity instanceof Player) && TrnCrashGuardsSection.saintChiNonPlayer()) {
            ci.cancel();
        }
    }

    @Inject(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$playersOnlyPress(ManasSkillInstance instance,
            LivingEntity entity, int keyCode, int modifiers, CallbackInfo ci) {
        if (!(entity instanceof Player) && TrnCrashGuardsSection.saintChiNonPlayer()) {
            ci.cancel();
        }
    }

    // First setAura call in onTick: the passed value is a total, capped at the larger of
    // max aura and current aura.
    @WrapOperation(method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE", target = SET_AURA, ordinal = 0), remap = false)
    private void tensuraRebalanced$clampRegen(Player player, double aura, Operation<Void> original) {
        if (TrnSkillsSection.saintChiAura()) {
            IExistence e = TensuraStorages.getExistenceFrom(player);
            // Without an existence record, current aura falls back to the passed value, which
            // leaves it uncapped except by max aura.
            double current = e != null ? e.getAura() : aura;
            // Never lowers aura that is already above max. Example: max 100 and current 120 gives
            // a cap of 120; with max 100, current 50 and passed 150, the result is 100.
            aura = Math.min(aura, Math.max(EnergyHelper.getMaxAura(player), current));
        }
        original.call(player, aura);
    }

    // Second setAura call in onTick: the passed value is treated as an amount added to the
    // current aura, capped the same way.
    @WrapOperation(method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE", target = SET_AURA, ordinal = 1), remap = false)
    private void tensuraRebalanced$addTickBase(Player player, double aura, Operation<Void> original) {
        if (TrnSkillsSection.saintChiAura()) {
            IExistence e = TensuraStorages.getExistenceFrom(player);
            // With no existence record, the raw value is passed through unchanged as a total.
            if (e != null) {
                double current = e.getAura();
                // Example: current 90, increment 20 and max 100 gives min(110, 100) = 100; with
                // current 120 above max, the cap is 120, so the result stays at 120.
                aura = Math.min(current + aura, Math.max(EnergyHelper.getMaxAura(player), current));
            }
        }
        original.call(player, aura);
    }

    /** Reads the boost flag from the activating instance instead of the shared skill field. */
    @ModifyExpressionValue(method = "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;"
                    + "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "FIELD",
                    target = "Lcom/github/hvnbael/trnightmare/main/intrinsics/SaintChiRelease;isSaintBoosted:Z",
                    opcode = Opcodes.GETFIELD),
            remap = false)
    private boolean tensuraRebalanced$perHolderFlag(boolean stored,
            @Local(argsOnly = true) ManasSkillInstance instance) {
        // With the option off, the shared field value is kept, so one holder's toggle can affect
        // all holders.
        if (!TrnSkillsSection.releaseFlagsPerHolder()) return stored;
        return instance.isToggled();
    }
}
