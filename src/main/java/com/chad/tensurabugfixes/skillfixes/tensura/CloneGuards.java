/*
 * Guards a wrapped skill lookup: when the guard is enabled and the instance is null, skillOf
 * returns null instead of calling the original operation; otherwise it delegates unchanged.
 */
package com.chad.tensurabugfixes.skillfixes.tensura;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCrashGuardsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

public final class CloneGuards {

    private CloneGuards() {
    }

    /**
     * Reads the skill-less clone guard switch, defaulting to on.
     */
    public static boolean enabled() {
        return SkillFixesConfig.get(TensuraCrashGuardsSection.SKILLLESS_CLONE_GUARD, true);
    }

    public static ManasSkill skillOf(ManasSkillInstance instance, Operation<ManasSkill> original) {
        if (instance == null && enabled()) {
            return null;
        }
        return original.call(instance);
    }
}
