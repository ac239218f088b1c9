package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.StarlightCostsSection;
import com.chad.tensurabugfixes.skillfixes.starlight.SolarEchoDamageSplit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Adjusts the damage share passed to the first {@code hurtSplit} call in Vestiges of Eidolons'
 * onPressed (Solar Echo).
 *
 * {@code require = 0}: if the target changes, the hook degrades to a no-op instead of a crash.
 */
@Pseudo
@Mixin(targets = "com.github.propheticeclipse.tensurastarlight.ability.skill.unique.evolvedUnique.VestigesOfEidolonsSkill", remap = false)
public abstract class MixinVestigesSolarEchoSplit {

    /**
     * ordinal = 0 limits this to the first hurtSplit call in onPressed; later calls keep their own
     * share.
     */
    @ModifyArg(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE", ordinal = 0,
                    target = "Lio/github/manasmods/tensura/damage/TensuraDamageHelper;hurtSplit(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;FLnet/minecraft/world/damagesource/DamageSource;F)Z"),
            index = 2, remap = false, require = 0)
    private float tensuraBugFixes$solarEchoFraction(float share) {
        // The config flag is passed in rather than checked here, so SolarEchoDamageSplit decides
        // what share to return when the fix is off.
        return SolarEchoDamageSplit.fraction(share, StarlightCostsSection.fixSolarEchoDamageSplit());
    }
}
