package com.chad.tensurabugfixes.supersede;

import com.chad.tensurabugfixes.config.GatesConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Re-applies the toggle-on effects of elemental skills when the boost attribute they feed is
 * evaluated.
 *
 * <p>For every table row whose boost matches the attribute, the skill is looked up on the entity,
 * and when it is registered, learned, toggled on and has a mastery of at least zero, its
 * {@code onToggleOn} is run again.
 */
public final class ElementalBoostRepair {

    /** Skill id, boost attribute id that skill feeds. */
    private static final List<String[]> TABLE = List.of(
            new String[]{"tensura:spatial_manipulation", "tensura:space_boost"},
            new String[]{"tensura:spatial_domination", "tensura:space_boost"},
            new String[]{"tensura:gravity_manipulation", "tensura:gravity_boost"},
            new String[]{"tensura:gravity_domination", "tensura:gravity_boost"},
            new String[]{"mysticism:darkness_manipulation", "tensura:darkness_boost"},
            new String[]{"mysticism:darkness_domination", "tensura:darkness_boost"},
            new String[]{"mysticism:light_manipulation", "tensura:light_boost"},
            new String[]{"mysticism:light_domination", "tensura:light_boost"},
            new String[]{"tensura:sniper", "tensura:space_boost"},
            new String[]{"tensura:traveler", "tensura:space_boost"});

    /**
     * Set while a repair runs, so attribute changes made by {@code onToggleOn} do not start another
     * repair on the same thread.
     */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    private ElementalBoostRepair() {
    }

    /**
     * Re-toggles every matching skill the entity has switched on. Does nothing on the client, when
     * disabled in the config, or when the attribute has no registry key.
     */
    public static void repair(LivingEntity entity, Holder<Attribute> attribute) {
        // The BUSY check makes a repair triggered from inside onToggleOn return at once instead of
        // recursing.
        if (!GatesConfig.elementalBoostRepairEnabled || entity == null || attribute == null || BUSY.get()) return;
        if (entity.level() == null || entity.level().isClientSide()) return;

        // An attribute holder with no registry key cannot be matched against the table's string
        // ids, so it is treated as nothing to repair.
        ResourceLocation boost = attribute.unwrapKey().map(k -> k.location()).orElse(null);
        if (boost == null) return;

        // Set before the loop and cleared in finally, so an exception from a skill never leaves
        // the thread marked busy.
        BUSY.set(true);
        try {
            for (String[] pair : TABLE) {
                // Several skills can feed one boost, so the loop keeps going after a match;
                // space_boost, for example, re-toggles up to four skills.
                if (!pair[1].equals(boost.toString())) continue;
                ResourceLocation skillId = ResourceLocation.tryParse(pair[0]);
                // Checking the registry first lets rows for skills from unloaded mods be skipped
                // without touching the entity.
                if (skillId == null || SkillAPI.getSkillRegistry().get(skillId) == null) continue;  // mod absent
                ManasSkillInstance skill = SkillAPI.getSkillsFrom(entity).getSkill(skillId).orElse(null);
                // A negative mastery is treated like an unlearned skill and is not re-toggled.
                if (skill == null || !skill.isToggled() || skill.getMastery() < 0) continue;  // not learned or not on
                skill.onToggleOn(entity);
            }
        } catch (RuntimeException | LinkageError e) {
            // A failing skill leaves the attribute as it is.
        } finally {
            BUSY.set(false);
        }
    }

}
