/*
 * Moves the fire ki release effect from the victim's incoming damage to the owner's outgoing
 * damage when `kiReleaseAttackerSide` is on. A HEAD injection makes `onTakenDamage` return true at
 * once, skipping its body. `onDamageEntity`, merged into the target class, applies
 * `KiRelease.boostOutgoing` using the tuning from the shadowed `er()`. Both hooks read the same
 * switch, so the effect lands on one side only. With the switch off, `onTakenDamage` runs as
 * before and `onDamageEntity` does nothing but return true.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.KiRelease;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig;
import com.github.hvnbael.trnightmare.main.intrinsics.axolotl.FireKiReleaseSkill;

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

/// Moves the ki release onto the attacker's outgoing damage when enabled.
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.axolotl.FireKiReleaseSkill", remap = false)
public abstract class MixinTrnFireKiRelease {

    /**
     * Stands for the target's own private static `er()`. The body here is discarded when the mixin
     * is applied, and calls go to the target's method.
     */
    @Shadow(remap = false)
    private static NightmareIntrinsicSkillConfig.ElementalReleaseTune er() { throw new AssertionError(); }

    /// Skips the original {@code onTakenDamage} handling when enabled.
    @Inject(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$notOnTheVictim(final ManasSkillInstance instance, final LivingEntity tempOwner, final DamageSource source, final Changeable<Float> damage, final CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value cancels the method at HEAD, so none of the victim-side handling
        // runs, and true is what the caller receives.
        if (TrnSkillsSection.kiReleaseAttackerSide()) cir.setReturnValue(true);
    }

    /**
     * Boosts the outgoing damage of the skill's owner when enabled.
     */
    public boolean onDamageEntity(final ManasSkillInstance instance, final LivingEntity tempOwner,
                                  final LivingEntity target, final DamageSource source,
                                  final Changeable<Float> damage) {
        // The same switch is checked here, so with it off the damage passes through untouched.
        if (TrnSkillsSection.kiReleaseAttackerSide()) {
            // `damage` is a Changeable, so `boostOutgoing` can adjust the amount in place. The two
            // flags tell it whether the source counts as fire damage and whether it counts as
            // battlewill damage for this owner.
            KiRelease.boostOutgoing(instance, tempOwner, damage, er(),
                    TensuraDamageHelper.isFireDamage(source),
                    FireKiReleaseSkill.isBattlewillDamage(source, tempOwner));
        }
        // Returns true in both branches, whether or not a boost was applied.
        return true;
    }
}
