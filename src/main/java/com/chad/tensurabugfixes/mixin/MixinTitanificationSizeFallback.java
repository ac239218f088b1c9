/*
 * Wraps each CompoundTag.getInt call inside Titanification's onRelease, onHeld and onScroll. Only
 * a read of the "size" key on a tag that lacks that key is answered from the shadowed config, and
 * every other read goes to the real getInt. The choice is made again on each read, and nothing is
 * written back to the tag. Because of require = 1, the mixin fails to apply unless at least one
 * matching call site is found across the three methods.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraMiscSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.ability.skill.intrinsic.TitanificationSkill;
import io.github.manasmods.tensura.config.ability.skill.IntrinsicSkillConfig;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Titanification reads its "size" tag with {@code getInt}, which yields 0 while the tag has
 * never been written. In onRelease, onHeld and onScroll an unset "size" reads as the
 * configured maximum size instead (gated by the config toggle).
 */
@Mixin(value = TitanificationSkill.class, remap = false)
public abstract class MixinTitanificationSizeFallback {

    /**
     * Shadows the target's static config, and maxSize is read from it each time the fallback is
     * used.
     */
    @Shadow @Final private static IntrinsicSkillConfig.Titanification CONFIG;

    @WrapOperation(method = {"onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;III)V",
            "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;II)Z",
            "onScroll(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;DI)V"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;getInt(Ljava/lang/String;)I"),
            require = 1, remap = false)
    private int tensuraRebalanced$maxSizeWhenUnset(CompoundTag tag, String key,
                                                   Operation<Integer> original) {
        // The key test comes first so that reads of other keys skip the rest. Then contains
        // separates a tag that never had "size" written from one that stores 0: an empty tag
        // yields maxSize, while a tag holding size 0 still yields 0. The toggle defaults to true.
        if ("size".equals(key) && !tag.contains(key)
                && SkillFixesConfig.get(TensuraMiscSection.TITAN_SIZE_FALLBACK, true)) {
            return CONFIG.maxSize;
        }
        return original.call(tag, key);
    }
}
