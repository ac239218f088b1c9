package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.ThoughtAccelerationSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Skills toggling Thought Acceleration with the shared modifier id
 * "trnightmare:infinity_thought_acceleration" overwrite each other, so
 * turning one off strips the bonus of another still active.
 *
 * Each skill instead gets its own id derived from its skill id. On toggle-off
 * the shared id is removed as well, so modifiers applied under it do not
 * linger.
 */
@Mixin(ThoughtAccelerationSkill.class)
public abstract class MixinThoughtAccelerationIds {

    /**
     * The modifier id that several skills share and overwrite each other with.
     */
    private static ResourceLocation tensuraRebalanced$sharedId() {
        return ResourceLocation.fromNamespaceAndPath("trnightmare", "infinity_thought_acceleration");
    }

    /**
     * Returns null when the fix is off, the id is not the shared one, or no skill id is available;
     * the caller then runs the original unchanged.
     */
    private static ResourceLocation tensuraRebalanced$ownId(ManasSkillInstance ms, ResourceLocation fromSkill) {
        if (!AntiSkillConfig.thoughtAccelerationIdFix()) return null;
        if (!tensuraRebalanced$sharedId().equals(fromSkill) || ms == null) return null;
        ResourceLocation mine = ms.getSkillId();
        if (mine == null) return null;
        // For example, a skill with id a:b gets tensura_rebalanced:ta_a_b.
        return ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "ta_" + mine.getNamespace() + "_" + mine.getPath());
    }

    @WrapMethod(method = "onToggle(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/resources/ResourceLocation;Z)V", remap = false)
    private static void tensuraRebalanced$perSkillAccelerationId(
            ManasSkillInstance ms, LivingEntity living, ResourceLocation id, boolean add,
            Operation<Void> original) {
        ResourceLocation own = tensuraRebalanced$ownId(ms, id);
        if (own == null) {
            // Not the shared id, or fix disabled: unchanged.
            original.call(ms, living, id, add);
            return;
        }
        // The shared id is also removed on toggle-off, so modifiers applied under it before the
        // fix, or by unchanged paths, are cleared.
        if (!add) {
            // Remove both the shared id and our own.
            original.call(ms, living, tensuraRebalanced$sharedId(), false);
            original.call(ms, living, own, false);
        } else {
            // Apply under our own id only.
            original.call(ms, living, own, true);
        }
    }

}
