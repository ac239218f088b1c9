package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.modules.ModFixes;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Honors a learning-point requirement of zero: a new learning instance that is not yet learned
 * starts at mastery 0 (learned), unless the skill is a resistance, the instance is temporary or a
 * sub-instance, or the skill's namespace is not enabled in {@link ModFixes}.
 */
@Mixin(value = TensuraSkill.class, remap = false)
public abstract class MixinDisabledLearningPhase {

    /**
     * require = 1 fails at load if createLearningInstance no longer exists; the returned instance
     * is adjusted in place and also returned.
     */
    @ModifyReturnValue(method = "createLearningInstance", at = @At("RETURN"), require = 1)
    private TensuraSkillInstance tensuraBugFixes$honorDisabledLearning(final TensuraSkillInstance instance) {
        final TensuraSkill self = (TensuraSkill) (Object) this;
        // Only a requirement of exactly zero triggers the change; any other value keeps the stock
        // instance.
        if (TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement != 0) return instance;
        if (self instanceof ResistSkill) return instance;
        // Non-negative mastery is taken to mean the instance is already learned, so there is
        // nothing to set.
        if (instance.getMastery() >= 0.0) return instance;
        if (instance.isTemporarySkill() || instance.isSubInstance()) return instance;

        final ResourceLocation id = self.getRegistryName();
        // A null registry name is skipped instead of failing, and the instance stays unlearned.
        if (id != null && ModFixes.enabled(id.getNamespace())) {
            instance.setMastery(0.0);
        }
        return instance;
    }
}
