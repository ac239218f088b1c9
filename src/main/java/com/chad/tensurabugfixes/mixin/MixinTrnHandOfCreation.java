/*
 * Replaces the mode count of TRNightmare's hand of creation skill with a config-driven value.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.extras.HandOfCreationSkill", remap = false)
public abstract class MixinTrnHandOfCreation {

    /**
     * Three modes when enabled, otherwise one.
     */
    public int getModes(final ManasSkillInstance instance) {
        // The instance is not consulted, so every instance gets the same count: 3 with the switch
        // on, 1 with it off.
        return TrnSkillsSection.handOfCreationModes() ? 3 : 1;
    }
}
