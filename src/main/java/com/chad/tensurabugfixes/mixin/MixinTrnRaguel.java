package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.github.hvnbael.trnightmare.compat.tensura.SkillInstanceCompat;
import com.github.hvnbael.trnightmare.main.ultimates.CthughaSkill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * TRN - Raguel release guard.
 *
 * <p>With {@code raguelCardinalCooldown} on, {@code onRelease} is cancelled for a Cthugha
 * skill instance whose tag lacks {@code raguel_has_acceleration}; otherwise the instance's
 * cooldown list is sized via {@code SkillInstanceCompat.ensureCooldownListSize} before the
 * original runs.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.RaguelSkill", remap = false)
public abstract class MixinTrnRaguel {

    /**
     * Runs at HEAD, before the original release logic touches the cooldown list.
     */
    @Inject(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$keepCardinalCooldown(ManasSkillInstance instance,
            LivingEntity performer, int slotIndex, int ability, int fifth, CallbackInfo ci) {
        if (!TrnUltimatesSection.raguelCardinalCooldown()) return;
        // Only Cthugha instances without the acceleration flag are blocked; all other skills fall
        // through to the list sizing.
        if (instance.getSkill() instanceof CthughaSkill
                && !instance.getOrCreateTag().getBoolean("raguel_has_acceleration")) {
            ci.cancel();
        } else {
            // Sizes the cooldown list before the original indexes into it with the ability slot.
            SkillInstanceCompat.ensureCooldownListSize(instance);
        }
    }
}
