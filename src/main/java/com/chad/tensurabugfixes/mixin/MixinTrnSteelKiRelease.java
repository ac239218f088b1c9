package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.KiRelease;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig;
import com.github.hvnbael.trnightmare.main.intrinsics.axolotl.SteelKiReleaseSkill;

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
 * With kiReleaseAttackerSide on, TRN's Steel Ki Release ({@code SteelKiReleaseSkill}) no longer applies its Earth/Battlewill boost
 * when the owner takes damage; the boost goes to the owner's outgoing damage instead (see {@code KiRelease.boostOutgoing}).
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.axolotl.SteelKiReleaseSkill", remap = false)
public abstract class MixinTrnSteelKiRelease {

    /**
     * A shadow of the skill's own tune accessor; its body is never run because the mixin replaces
     * it with the target's method.
     */
    @Shadow(remap = false)
    private static NightmareIntrinsicSkillConfig.ElementalReleaseTune er() {throw new AssertionError();}

    /** Defense side: with the flag on, the incoming-damage boost is skipped. */
    @Inject(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;" +
            "Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$notOnTheVictim(ManasSkillInstance inst, LivingEntity entity, DamageSource src,
                                         Changeable<Float> change, CallbackInfoReturnable<Boolean> cir) {
        // Returning true at HEAD skips the whole incoming-damage body, so the boost is never
        // applied on the victim's side. With the flag off, the original handler runs unchanged.
        if (TrnSkillsSection.kiReleaseAttackerSide()) cir.setReturnValue(true);
    }

    /** Attack side: with the flag on, the boost applies to the owner's outgoing damage. */
    public boolean onDamageEntity(ManasSkillInstance inst, LivingEntity owner, LivingEntity target, DamageSource src, Changeable<Float> change) {
        // This method is added to the target class. It only boosts outgoing damage when the flag
        // is on, and it returns true either way, the same as the flag-off path.
        if (TrnSkillsSection.kiReleaseAttackerSide()) {
            // The element flags are read from the outgoing source and the owner, so the boost
            // follows what the owner deals.
            KiRelease.boostOutgoing(inst, owner, change, er(), TensuraDamageHelper.isEarthDamage(src), SteelKiReleaseSkill.isBattlewillDamage(src, owner));
            return true;
        }
        return true;
    }
}
