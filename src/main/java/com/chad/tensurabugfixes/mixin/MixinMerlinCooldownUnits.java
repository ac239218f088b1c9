/*
 * Wraps each setCoolDown call in three MerlinSkill methods and converts the tick count into whole
 * seconds, rounding up. @Pseudo lets the mixin name the target class by string, so the target may
 * be absent at build time.
 */
package com.chad.tensurabugfixes.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The addon passes its cooldowns in ticks to {@code ManasSkillInstance.setCoolDown},
 * which takes seconds. Convert with ceil(ticks/20).
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.MerlinSkill", remap = false)
public abstract class MixinMerlinCooldownUnits {
    @WrapOperation(method = {"analyzeHeld", "castAbsoluteCancel", "castChronoCoffin"},
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V"),
            remap = false)
    private void tensuraBugFixes$ticks(ManasSkillInstance instance, int ticks, int mode, Operation<Void> original) {
        // (ticks + 19) / 20 is the integer ceiling for non-negative ticks: 100 gives 5, 101 gives
        // 6, 1 gives 1, 0 gives 0. Negative input ends at 0: -30 gives -11 / 20 = 0, and -40 gives
        // -1, which max lifts to 0. An overflow of ticks + 19 also comes out negative and becomes
        // 0.
        original.call(instance, Math.max(0, (ticks + 19) / 20), mode);
    }
}
