/*
 * Filters two things that the add-on One Who Seals skill's pressEnoughIsEnough works with: the
 * entity it targets and the learned skills it can pick from. Both wrappers run the original call
 * first and change only its result. Both leave that result alone when
 * OneWhoSealsSection.enoughRules() is off. @Pseudo lets the mixin be skipped when the add-on class
 * is absent.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.OneWhoSealsSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Applies the add-on target rules to the One Who Seals skill's "Enough Is Enough" press.
 */
@Pseudo
@Mixin(
        targets = "com.simplygray.tensuraaddon.skill.OneWhoSealsSkill",
        remap = false
)
public abstract class MixinOneWhoSealsSkill {

    /**
     * Drops the picked target when it is protected from the user or immune to skill plunder,
     * telling the user why.
     */
    @WrapOperation(
            method = "pressEnoughIsEnough(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;Z)V",
            at = @At(
                value = "INVOKE",
                target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"
            ),
            remap = false
    )
    private LivingEntity tensuraRebalanced$enoughTarget(
            LivingEntity self, double range, boolean invisible,
            Operation<LivingEntity> original) {
        // The original lookup always runs, so its range and visibility handling is unchanged and
        // only the entity it returns is checked.
        LivingEntity target = original.call(self, range, invisible);
        // A missed lookup passes its null straight back. With the rules off, any found target is
        // returned unchanged.
        if (target == null || !OneWhoSealsSection.enoughRules()) return target;
        // Protection is checked before plunder immunity, so a target that matches both gets only
        // the protected-target message.
        if (ProtectedTargets.isProtected(self, target)) {
            AddonTargetRules.tell(self, "tensura_bugfixes.skillfixes.addons.protected_target", target.getDisplayName());
            // Returning null makes the press behave as if the lookup had found no one.
            return null;
        }
        if (AddonTargetRules.noSkillPlunder(target)) {
            AddonTargetRules.tell(self, "tensura_bugfixes.skillfixes.addons.no_skill_plunder", target.getDisplayName());
            return null;
        }
        return target;
    }

    /**
     * Removes skills that must not be plundered from the target's learned skills before the
     * press picks from them.
     */
    @WrapOperation(
            method = "pressEnoughIsEnough(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;Z)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/impl/SkillStorage;getLearnedSkills()Ljava/util/Collection;"
            ),
            remap = false
    )
    private Collection<ManasSkillInstance> tensuraRebalanced$enoughSkills(
            SkillStorage storage,
            Operation<Collection<ManasSkillInstance>> original) {
        Collection<ManasSkillInstance> all = original.call(storage);
        // A null collection is handed back as is, even before the config check.
        if (all == null) return all;
        if (!OneWhoSealsSection.enoughRules()) return all;
        // A new list is built and the original collection is not modified here. Filtered skills
        // are only hidden from this press. Example: learned skills A, B and C, where B matches
        // noPlundering, yield [A, C]. Presizing to all.size() avoids any resize.
        List<ManasSkillInstance> kept = new ArrayList<>(all.size());
        for (var instance : all) {
            if (!AddonTargetRules.noPlundering(instance)) kept.add(instance);
        }
        return kept;
    }
}
