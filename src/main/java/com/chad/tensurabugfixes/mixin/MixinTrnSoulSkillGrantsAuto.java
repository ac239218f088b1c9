package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.rulings.AutoGrants;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Marks every grant made through the soul system's {@code learnFree} as an auto-grant for the duration of the call, so
 * {@link AutoGrants} can tell it apart at the gate.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.util.SoulSkillGrants", remap = false)
public abstract class MixinTrnSoulSkillGrantsAuto {

    @WrapMethod(method = "learnFree(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkill;)V",
            remap = false, require = 0)
    private static void tensuraRebalanced$markAutoGrant(LivingEntity e, ManasSkill skill, Operation<Void> original) {
        // enterAuto comes before the original call, so every grant made inside learnFree sees the
        // auto mark.
        AutoGrants.enterAuto();
        try {
            original.call(e, skill);
        } finally {
            // The finally always clears the mark, even when the grant throws, so a later manual
            // grant is never taken for an auto-grant.
            AutoGrants.exitAuto();
        }
    }
}
