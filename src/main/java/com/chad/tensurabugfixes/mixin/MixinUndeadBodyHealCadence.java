package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MoreOverlordSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adjusts the heal cadence of moreoverlord's Undead Body intrinsic. Inert if the class is absent.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreoverlord.ability.skill.intrinsic.UndeadBodySkill", remap = false)
public abstract class MixinUndeadBodyHealCadence {

    /**
     * Replaces the {@code tickCount} read in {@code onTick} with the value from
     * {@link MoreOverlordSection#healTickCount}.
     */
    @ModifyExpressionValue(
            method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/LivingEntity;tickCount:I"),
            remap = false)
    private int tensuraRebalanced$healOnSkillTick(int tickCount, @Local(argsOnly = true) LivingEntity livingEntity) {
        // Whatever this returns is what onTick sees as tickCount, so any modulo or timing check in
        // onTick now runs on that value instead of the entity's real tick count.
        return MoreOverlordSection.healTickCount(livingEntity, tickCount);
    }
}
