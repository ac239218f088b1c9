package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.MegiddoSection;
import com.chad.tensurabugfixes.skillfixes.MegiddoSun;
import com.chad.tensurabugfixes.skillfixes.SkillFixMessages;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.entity.magic.barrier.MegiddoBubbleEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Megiddo sunlight handling (see {@link MegiddoSun}).
 *
 * <h3>1. Fixed-time dimensions – {@code hasSunlight}</h3>
 * In dimensions with fixed time, and with the rule enabled, sunlight is decided by
 * {@link MegiddoSun#fixedTimeRule}.
 *
 * <h3>2. Feedback</h3>
 * When a charged bubble can't start a beam, the owner gets a single action-bar
 * message.
 */
@Mixin(value = MegiddoBubbleEntity.class, remap = false)
public abstract class MixinMegiddoBubbleEntity {

    /** Set once the owner has been told that the lens couldn't fire. */
    @Unique
    private boolean tensuraRebalanced$warnedOwner;

    /**
     * This is the bubble's remaining charge. A failed start only warns while it is above zero.
     */
    @Shadow
    public abstract int getCharge();

    /**
     * Non-fixed-time dimensions, or a disabled rule, fall through to the original sunlight check.
     */
    @Inject(method = "hasSunlight()Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$fixedTimeDaylight(final CallbackInfoReturnable<Boolean> cir) {
        final Entity self = (Entity) (Object) this;
        final Level level = self.level();
        if (!level.dimensionType().hasFixedTime() || !MegiddoSun.fixedTimeRuleEnabled()) {
            return;
        }

        // The result replaces the original return value entirely.
        cir.setReturnValue(MegiddoSun.fixedTimeRule(level, self.blockPosition()));
    }

    /**
     * Wraps both {@code startNewBeam} calls in {@code tick()}; a failed start with
     * charge left warns the owner once.
     */
    @WrapOperation(
            method = "tick()V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/entity/magic/barrier/MegiddoBubbleEntity;"
                            + "startNewBeam(Lnet/minecraft/world/entity/LivingEntity;)Z"),
            require = 2,
            allow = 2,
            remap = false
    )
    private boolean tensuraRebalanced$lensFeedback(final MegiddoBubbleEntity bubble,
                                                   final LivingEntity target,
                                                   final Operation<Boolean> operation) {
        // The original start always runs. The wrapper only observes its result.
        final boolean fired = operation.call(bubble, target);
        // The conditions are ordered cheapest first. The warned flag is never reset, and it is not
        // saved, so a reloaded bubble may warn again.
        if (!fired
                && !this.tensuraRebalanced$warnedOwner
                && this.getCharge() > 0
                && !((Entity) (Object) this).level().isClientSide()
                && SkillFixesConfig.get(MegiddoSection.FEEDBACK, true)
                && ((Projectile) (Object) this).getOwner() instanceof LivingEntity owner) {
            // The flag is set before sending, so only one message is sent per bubble instance.
            this.tensuraRebalanced$warnedOwner = true;
            SkillFixMessages.actionBar(owner,
                    "tensura_bugfixes.skillfixes.megiddo.lens_no_sunlight");
        }

        return fired;
    }
}
