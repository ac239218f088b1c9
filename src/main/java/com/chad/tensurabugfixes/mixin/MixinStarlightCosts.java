package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.StarlightCostsSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Charges the configured costs of two Starlight skills.
 *
 * <p>While {@link StarlightCostsSection#chargeConfiguredCosts()} is on, a server-side press of
 * {@code onPressed} is cancelled at its head when {@link EnergyHelper#isOutOfEnergy} reports that the
 * owner cannot pay for the mode.</p>
 */
@Pseudo
@Mixin(targets = {
        "com.github.propheticeclipse.tensurastarlight.ability.skill.unique.EchoEnduresSkill",
        "com.github.propheticeclipse.tensurastarlight.ability.skill.unique.evolvedUnique.VestigesOfEidolonsSkill"
}, remap = false)
public abstract class MixinStarlightCosts {

    // Cancelling at HEAD skips the whole press, both the effect and any charge upstream would
    // apply.
    @Inject(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)V", at = @At("HEAD"), cancellable = true,
            remap = false)
    private void tensuraRebalanced$payConfiguredCost(ManasSkillInstance skill, LivingEntity entity,
                                                     int slotIndex, int mode, CallbackInfo ci) {
        // When the switch is off, upstream behavior applies, including upstream's own cost
        // handling.
        if (!StarlightCostsSection.chargeConfiguredCosts()) return;
        // Only the server checks energy, so a client-side press is never cancelled here.
        if (entity.level().isClientSide()) return; // the server decides

        // Passes the mode to price, and the cancel applies only when the owner cannot pay.
        if (EnergyHelper.isOutOfEnergy(entity, skill, mode)) ci.cancel();
    }
}
