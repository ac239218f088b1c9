package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.github.hvnbael.trnightmare.compat.tensura.SkillInstanceCompat;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hellblaze — with costs enabled, each technique press checks and spends its configured
 * magicule cost, and the contact Black Burn only applies to physical or arrow hits whose
 * on-hit cost is paid. With modes enabled the skill cycles through four modes and a Breath
 * press clears the tracked breath entity. The boost flag can follow the holder's own toggle.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.HellblazeSkill", remap = false)
public abstract class MixinTrnHellblaze {

    /**
     * Shadow of the target's config accessor; the body never runs because Mixin binds calls to the
     * target's own method.
     */
    @Shadow(remap = false)
    private static NightmareIntrinsicSkillConfig.Hellblaze cfg() {
        throw new AssertionError();
    }

    /** Charges the active technique's cost before the press runs; cancels the press when it can't be paid. */
    @Inject(
        method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void tensuraRebalanced$payAndBreathe(ManasSkillInstance instance, LivingEntity living, int keyIndex, int modifiers, CallbackInfo ci) {
        // Nothing to do when neither costs nor modes are enabled, so the stock press runs
        // untouched.
        if (!TrnSkillsSection.hellblazeCosts() && !TrnSkillsSection.hellblazeModes()) {
            return;
        }
        int mode = SkillInstanceCompat.getActiveMode(null, instance);
        // With modes off, a mode 0 press is charged only if no breath was recorded or the recorded
        // breath is still alive; a press after the breath entity is gone runs free. Other modes,
        // or mode 0 with modes on, are always charged.
        if (TrnSkillsSection.hellblazeCosts() && (mode != 0 || TrnSkillsSection.hellblazeModes() || !tensuraRebalanced$breathSwallowed(instance, living))) {
            NightmareIntrinsicSkillConfig.Hellblaze values = cfg();
            // Only modes 0 to 2 have a cost; mode 3, which exists only when four modes are
            // enabled, and any other value cost nothing.
            double cost = switch (mode) {
                case 0 -> values.breath.magiculeCost;
                case 1 -> values.ball.magiculeCost;
                case 2 -> values.limitedHellFlare.magiculeCost;
                default -> 0.0;
            };
            // A zero cost skips the check entirely; cancelling at HEAD stops the whole stock
            // press, not just its charge.
            if (cost > 0.0 && EnergyHelper.isOutOfEnergy(living, 0.0, cost)) {
                ci.cancel();
                return;
            }
        }

        // The breath reset below applies only to a mode 0 press with modes enabled.
        if (!TrnSkillsSection.hellblazeModes() || mode != 0) {
            return;
        }

        // Writing 0 clears the tracked breath id, since 0 is read as no breath; markDirty makes
        // the change persist and sync.
        instance.getOrCreateTag().putInt("BreathEntity", 0);
        instance.markDirty();
    }

    /** True when a breath entity id is recorded but that entity is no longer a live breath. */
    @Unique
    private static boolean tensuraRebalanced$breathSwallowed(ManasSkillInstance instance, LivingEntity living) {
        // getInt returns 0 for a missing key, so an instance with no recorded breath counts as not
        // swallowed.
        int breathEntity = instance.getOrCreateTag().getInt("BreathEntity");
        return breathEntity != 0 && !(living.level().getEntity(breathEntity) instanceof BreathEntity);
    }

    /** Cycles through four modes, stepping back when the flag is set. */
    @Inject(
        method = "nextMode(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;IZ)I",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void tensuraRebalanced$cycleFourModes(LivingEntity living, ManasSkillInstance instance, int mode, boolean sneaking, CallbackInfoReturnable<Integer> cir) {
        if (TrnSkillsSection.hellblazeModes()) {
            // floorMod keeps the result in 0..3 when stepping back from 0, for example (0 - 1) mod
            // 4 = 3.
            cir.setReturnValue(Math.floorMod(mode + (sneaking ? -1 : 1), 4));
        }
    }

    /** Contact Black Burn: only physical or arrow hits, and only when the on-hit cost is paid. */
    @WrapOperation(
        method = "onTouchEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
        at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
        remap = false
    )
    private boolean tensuraRebalanced$blackBurnWhenPaid(LivingEntity user, ManasSkillInstance instance, int fluid, Operation<Boolean> original, @Local(argsOnly = true) DamageSource source) {
        // With costs off the stock energy check decides alone.
        if (!TrnSkillsSection.hellblazeCosts()) {
            return original.call(user, instance, fluid);
        }
        boolean blackBurn = TensuraDamageHelper.isPhysicalAttack(source) || source.getDirectEntity() instanceof AbstractArrow;
        if (!blackBurn) {
            // Returning true here means the caster counts as out of energy, so the stock code
            // skips Black Burn for hits that are neither physical nor arrows.
            return true;
        }
        // Checks and charges the configured on-hit cost in place of the stock fluid-based check; a
        // non-arrow projectile only passes if it counts as a physical attack.
        return EnergyHelper.isOutOfEnergy(user, 0.0, cfg().toggleOnHitMagiculeCost);
    }

    /** Reads the boost flag from the holder's own toggle state. */
    @ModifyExpressionValue(
        method = "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
        at = @At(value = "FIELD", target = "Lcom/github/hvnbael/trnightmare/main/intrinsics/HellblazeSkill;isHellblazeBoosted:Z", opcode = Opcodes.GETFIELD),
        remap = false
    )
    private boolean tensuraRebalanced$perHolderFlag(boolean boosted, @Local(argsOnly = true) ManasSkillInstance instance) {
        // With per-holder flags off, the shared field value is kept.
        if (!TrnSkillsSection.releaseFlagsPerHolder()) {
            return boosted;
        }
        // Each holder's own toggle replaces the shared field, so one holder's state cannot affect
        // another's damage.
        return instance.isToggled();
    }
}
