/*
 * Hooks onTick of three Tensura skills directly after their single setToggled call, so the
 * toggle-off handler also runs when a skill switches itself off. Because isToggled is checked, a
 * call that leaves the skill on triggers nothing. The config lookup passes true as its fallback.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraMiscSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.melee.AuraSwordArt;
import io.github.manasmods.tensura.ability.battlewill.utility.DiamondPathArt;
import io.github.manasmods.tensura.ability.skill.extra.UniversalPerceptionSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * These skills switch themselves off in {@code onTick} with {@code setToggled(false)} only; run
 * {@link ManasSkillInstance#onToggleOff} afterwards so their toggle-off cleanup still happens.
 */
@Mixin(value = {UniversalPerceptionSkill.class, AuraSwordArt.class, DiamondPathArt.class}, remap = false)
public abstract class MixinAutoToggleOffCleanup {

    // require = 1 and allow = 1 make the mixin fail to apply unless exactly one setToggled call
    // matches in each onTick. A changed target method is then reported at load time instead of the
    // wrong call being hooked.
    @Inject(method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setToggled(Z)V",
                     shift = At.Shift.AFTER),
            remap = false, require = 1, allow = 1)
    private void tensuraRebalanced$cleanUpAfterAutoOff(ManasSkillInstance instance, LivingEntity entity,
            CallbackInfo ci) {
        // The skill's state after the call is read, since the argument is not captured; this
        // confirms the skill really ended up off before the cleanup runs.
        if (!instance.isToggled() && SkillFixesConfig.get(TensuraMiscSection.AUTO_TOGGLE_OFF_CLEANUP, true)) {
            // The cleanup receives the same entity that onTick was ticking.
            instance.onToggleOff(entity);
        }
    }
}
