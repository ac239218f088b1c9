package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.GatesConfig;
import com.chad.tensurabugfixes.gates.StagnatorGate;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Stagnator's Stasis Shot cooldown for a mastered skill.
 *
 * <p>Wraps the {@code setCoolDown(int,int)} calls inside {@code stasisShot}. While
 * {@code GatesConfig.stagnatorFixStasisShotMastered} is on and the skill is mastered, the cooldown
 * argument is replaced by {@link StagnatorGate#stasisShotMasteredCooldown()}; a negative value keeps
 * the original argument.</p>
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.unique.StagnatorSkill", remap = false)
public abstract class MixinStagnatorSkill {

    /**
     * Every setCoolDown(int,int) call in stasisShot is wrapped, not just the first. With require =
     * 0, nothing happens if the target is absent.
     */
    @WrapOperation(
            method = "stasisShot(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                            + "setCoolDown(II)V"),
            remap = false,
            require = 0
    )
    private void tensuraRebalanced$stasisShotMasteredCooldown(final ManasSkillInstance skill,
                                                              final int cooldownTicks,
                                                              final int mode,
                                                              final Operation<Void> original,
                                                              @Local(argsOnly = true) final LivingEntity player) {
        // Starts from the value upstream chose, so the original cooldown survives when the switch
        // is off, the skill is not mastered, or the configured value is negative.
        int ticks = cooldownTicks;
        if (GatesConfig.stagnatorFixStasisShotMastered && skill.isMastered(player)) {
            final int masteredTicks = StagnatorGate.stasisShotMasteredCooldown();
            // Zero is accepted and gives no cooldown. Only negative values, for example -1, fall
            // back to the upstream ticks.
            if (masteredTicks >= 0) ticks = masteredTicks;
        }
        // The mode argument always passes through unchanged.
        original.call(skill, ticks, mode);
    }
}
