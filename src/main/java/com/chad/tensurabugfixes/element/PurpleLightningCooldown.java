package com.chad.tensurabugfixes.element;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.PurpleLightningSection;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;

import net.minecraft.world.entity.LivingEntity;

/**
 * Sets the cooldown of the Aspectual Magic purple-lightning skill.
 *
 * <p>The cooldown depends on whether the skill is mastered. Both values are options; a negative
 * value takes the game's own Thunder cooldown from {@link AspectualMagicConfig}, and when that
 * cannot be read the fallback values are used.
 */
public final class PurpleLightningCooldown {
    /** Fallback when the game's own config cannot be read. */
    private static final int FALLBACK_COOLDOWN = 3;
    private static final int FALLBACK_COOLDOWN_MASTERED = 1;

    private PurpleLightningCooldown() {
    }

    /**
     * Writes the cooldown onto the given slot of the skill instance.
     */
    public static void apply(ManasSkillInstance ability, LivingEntity entity, int slot) {
        if (ability == null || entity == null) return;
        if (!SkillFixesConfig.get(PurpleLightningSection.ENABLED, true)) return;
        int cooldown = seconds(ability.isMastered(entity));
        // Only positive values set a cooldown
        if (cooldown > 0) ability.setCoolDown(cooldown, slot);
    }

    /** The cooldown in seconds for the plain or the mastered state: option, else the game's config, else the fallback. */
    public static int seconds(boolean mastered) {
        int chosen = SkillFixesConfig.get(mastered ? PurpleLightningSection.COOLDOWN_MASTERED
                : PurpleLightningSection.COOLDOWN, -1);
        // Zero is a valid option and returns 0, which apply then ignores; only negative values
        // fall through to the game's config.
        if (chosen >= 0) return chosen;
        try {
            AspectualMagicConfig config = ConfigRegistry.getConfig(AspectualMagicConfig.class);
            if (config != null && config.Thunder != null) {
                // Fields of the game's config are used as they are, in the same seconds unit as
                // the options.
                return mastered ? config.Thunder.cooldownMastered : config.Thunder.cooldown;
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Not loaded yet, or not present: the fallback values cover it
        }
        return mastered ? FALLBACK_COOLDOWN_MASTERED : FALLBACK_COOLDOWN;
    }
}
