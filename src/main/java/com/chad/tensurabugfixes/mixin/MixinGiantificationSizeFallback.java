/*
 * Intercepts each CompoundTag.getInt call inside GiantificationSkill's onRelease, onHeld and
 * onScroll. For the "size" key, when the tag has no such entry and the fallback option is on, it
 * returns the skill's configured maxSize instead of calling getInt. With require = 1, loading
 * fails unless at least one call site is found.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraMiscSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.ability.skill.intrinsic.GiantificationSkill;
import io.github.manasmods.tensura.config.ability.skill.IntrinsicSkillConfig;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When Giantification has no "size" tag stored yet, its size reads fall back
 * to the configured {@code maxSize} instead of 0.
 *
 * <p>Config-gated at runtime.
 */
@Mixin(value = GiantificationSkill.class, remap = false)
public abstract class MixinGiantificationSizeFallback {

    /**
     * Shadow of the target's static config; maxSize is read from it each time the fallback
     * applies.
     */
    @Shadow
    @Final
    private static IntrinsicSkillConfig.Giantification CONFIG;

    @WrapOperation(
        method = {
            "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                     "Lnet/minecraft/world/entity/LivingEntity;III)V",
            "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                   "Lnet/minecraft/world/entity/LivingEntity;II)Z",
            "onScroll(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                     "Lnet/minecraft/world/entity/LivingEntity;DI)V"
        },
        at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;getInt(Ljava/lang/String;)I"),
        require = 1,
        remap = false
    )
    private int tensuraRebalanced$maxSizeWhenUnset(CompoundTag tag, String key, Operation<Integer> original) {
        // Only a missing key falls back, so a stored size of 0 is still read as 0. Example: no
        // "size" entry and maxSize 10 gives 10. Other keys are never touched.
        if ("size".equals(key) && !tag.contains(key)
                && SkillFixesConfig.get(TensuraMiscSection.TITAN_SIZE_FALLBACK, true)) {
            return CONFIG.maxSize;
        }
        // Every other case reads the tag normally.
        return original.call(tag, key);
    }
}
