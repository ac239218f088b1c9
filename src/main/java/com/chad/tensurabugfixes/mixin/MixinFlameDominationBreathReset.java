/*
 * Runs at the start of each FlameDominationSkill.onHeld call. On the first tick of a hold it sets
 * BreathEntity in the skill's tag to 0 and flags the instance as changed. Later ticks of the same
 * hold are left alone.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.FlameDominationSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FlameDominationSkill.class)
public abstract class MixinFlameDominationBreathReset {

    /**
     * Clears the stored breath entity at the start of each hold.
     */
    @Inject(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$resetBreathEntity(ManasSkillInstance skill, LivingEntity entity,
                                                      int ticks, int maxTicks,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // Only ticks == 0 counts as the start of a hold, so later ticks keep whatever value the
        // hold stored.
        if (ticks != 0 || !AntiSkillConfig.flameDominationBreathReset()) {
            return;
        }
        // putInt overwrites any value left in the tag by the previous hold.
        skill.getOrCreateTag().putInt("BreathEntity", 0);
        // Without markDirty, the tag edit is still made but the instance is not flagged as
        // changed.
        skill.markDirty();
    }
}
