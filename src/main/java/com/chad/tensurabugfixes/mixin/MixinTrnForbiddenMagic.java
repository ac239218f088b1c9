/*
 * Makes three changes to TRNightmare's forbidden magic, all gated by the `forbiddenMagic` switch.
 * The default cast time is converted from seconds to ticks. The release is cancelled before the
 * projectile is built if the caster lacks energy for the cost. The created projectile gets the
 * caster as its owner, plus a full Tensura skill binding that carries the cost. Because the energy
 * check sits at the projectile's constructor, nothing is spawned or bound when it cancels.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.github.hvnbael.trnightmare.main.entity.projectile.ForbiddenProjectile;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.magic.nihile.ForbiddenMagic", remap = false)
public abstract class MixinTrnForbiddenMagic {

    /**
     * Descriptor shared by the two `onRelease` injectors.
     */
    private static final String ON_RELEASE = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V";

    /** A getter measured in seconds where the machinery below it counts ticks. */
    @ModifyReturnValue(method = "getDefaultCastTime()I", at = @At("RETURN"), remap = false)
    private int tensuraRebalanced$secondsToTicks(final int seconds) {
        // With the switch on, a returned 3 becomes 60; with it off, the 3 stays. Minecraft runs 20
        // ticks per second.
        return TrnMagicSection.forbiddenMagic() ? seconds * 20 : seconds;
    }

    /**
     * Stops the release before the projectile is created if the caster is out of energy for the cost.
     */
    @Inject(method = ON_RELEASE, at = @At(value = "NEW", target = "com/github/hvnbael/trnightmare/main/entity/projectile/ForbiddenProjectile"), cancellable = true, remap = false)
    private void tensuraRebalanced$payFirst(final ManasSkillInstance instance, final LivingEntity entity, final int charge, final int maxCharge, final int cost, final CallbackInfo ci) {
        // Runs at the NEW of ForbiddenProjectile, before the projectile is constructed. Cancelling
        // returns from `onRelease`, so the projectile and everything after it are skipped. The
        // cost checked is `onRelease`'s own `cost` argument.
        if (TrnMagicSection.forbiddenMagic() && EnergyHelper.isOutOfEnergy(entity, instance, cost)) ci.cancel();
    }

    /**
     * Sets the caster as the projectile's owner and binds the skill through Tensura's full
     * {@code setSkill} instead of the instance-only one.
     */
    @WrapOperation(
            method = ON_RELEASE,
            at = @At(value = "INVOKE", target = "Lcom/github/hvnbael/trnightmare/main/entity/projectile/ForbiddenProjectile;setSkill(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V"),
            remap = false)
    private void tensuraRebalanced$ownedBlast(final ForbiddenProjectile projectile, final ManasSkillInstance instance, final Operation<Void> original, @Local(argsOnly = true) final LivingEntity entity, @Local(argsOnly = true, ordinal = 2) final int cost) {
        // Falls back to the original instance-only `setSkill` when the switch is off or the skill
        // is not a TensuraSkill.
        if (TrnMagicSection.forbiddenMagic() && instance.getSkill() instanceof final TensuraSkill skill) {
            // The cast through Object lets this compile; at runtime it requires the projectile to
            // be a TensuraProjectile.
            final TensuraProjectile beam = (TensuraProjectile) (Object) projectile;
            beam.setOwner(entity);
            // The four-argument `setSkill` receives the caster, the instance, the skill and the
            // cost, which is `onRelease`'s third int argument (ordinal 2).
            beam.setSkill(entity, instance, skill, cost);
            // Returning here skips the original call, so the instance-only binding does not also
            // run.
            return;
        }
        original.call(projectile, instance);
    }
}
