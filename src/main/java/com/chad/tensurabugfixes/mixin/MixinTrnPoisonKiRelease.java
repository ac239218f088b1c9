package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.KiRelease;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig;
import com.github.hvnbael.trnightmare.main.intrinsics.axolotl.PoisonKiReleaseSkill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * TRN - PoisonKiReleaseSkill boost moved to the attacker side.
 *
 * <p>With {@code kiReleaseAttackerSide} on, the victim-side {@code onTakenDamage} hook is
 * cancelled and the boost is applied from {@code onDamageEntity} instead, through
 * {@code KiRelease.boostOutgoing}.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.axolotl.PoisonKiReleaseSkill", remap = false)
public abstract class MixinTrnPoisonKiRelease {

    /**
     * Shadow of TRN's private static config accessor; the body never runs because Mixin replaces
     * it with the real method.
     */
    @Shadow(remap = false)
    private static NightmareIntrinsicSkillConfig.ElementalReleaseTune er() {
        throw new AssertionError();
    }

    /** Skips the victim-side handler, reporting it as handled. */
    @Inject(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;"
                    + "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$notOnTheVictim(ManasSkillInstance instance, LivingEntity self,
            DamageSource source, Changeable<Float> amount, CallbackInfoReturnable<Boolean> cir) {
        // Returning true reports the damage as handled, so the victim-side boost is not applied
        // twice when the attacker side is active.
        if (TrnSkillsSection.kiReleaseAttackerSide()) cir.setReturnValue(true);
    }

    /** Attacker-side boost for poison damage, also told whether the source is battlewill damage. */
    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity self,
                                  LivingEntity target, DamageSource source, Changeable<Float> amount) {
        // With the option off, this adds nothing, and the victim-side hook above keeps working as
        // before.
        if (TrnSkillsSection.kiReleaseAttackerSide()) {
            KiRelease.boostOutgoing(instance, self, amount, er(),
                    TensuraDamageHelper.isPoison(source),
                    PoisonKiReleaseSkill.isBattlewillDamage(source, self));
        }
        // Always true whether or not a boost happened, so this hook never blocks the damage event.
        return true;
    }
}
