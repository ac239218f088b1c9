/*
 * Guards Light Domination's arrow spawner against a zero or negative arrow count when
 * zeroArrowGuard is on.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.LightDominationSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels {@code spawnLightArrows} when the arrow count is zero or less, so no empty ring is built.
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.extra.LightDominationSkill", remap = false)
public abstract class MixinLightDominationArrows {

    @Inject(method = "spawnLightArrows(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/phys/Vec3;IDI)V",
        at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$noEmptyRing(ManasSkillInstance instance, LivingEntity target,
                                               Vec3 velocity, int amount, double speed, int power,
                                               CallbackInfo callback) {
        // Amount is tested first, so the config is read only for counts of zero or less. With
        // amount 0 or -3 the spawn is cancelled before any arrow code runs; with the guard off,
        // the original runs even for 0.
        if (amount <= 0 && LightDominationSection.zeroArrowGuard()) {
            callback.cancel();
        }
    }
}
