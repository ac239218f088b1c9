package com.chad.tensurabugfixes.skillfixes.trnightmare;

import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.event.TensuraSkillEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * Shared rule checks for the Trnightmare fixes.
 */
public final class TrnRules {
    private TrnRules() {}

    /**
     * True for {@code GENERIC_KILL}, {@code FELL_OUT_OF_WORLD}, and invulnerability-bypassing damage that
     * has neither a source entity nor a direct entity.
     */
    public static boolean isUndodgeable(final DamageSource source) {
        if (source == null) return false;
        if (source.is(DamageTypes.GENERIC_KILL)) return true;
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) return true;
        // Bypassing damage with any attacker or projectile attached still counts as dodgeable.
        return source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && source.getEntity() == null && source.getDirectEntity() == null;
    }

    /**
     * The seconds form of a tick duration, rounded up (at least 1 for positive input); non-positive input
     * is returned unchanged.
     */
    public static int ticksToSeconds(final int ticks) {
        if (ticks <= 0) return ticks;
        // Rounds up: 1 tick gives 1, 20 gives 1, 21 gives 2.
        return Math.max(1, (ticks + 19) / 20);
    }

    /**
     * True if the caster cannot pay {@code cost} magicule. Free costs and casters with infinite materials
     * never lack; a caster without existence data always does.
     */
    public static boolean lacksMagicule(final LivingEntity caster, final double cost) {
        // A cost of zero or less is free, checked before caster data is read.
        if (cost <= 0) return false;
        if (caster.hasInfiniteMaterials()) return false;
        final IExistence existence = TensuraStorages.getExistenceFrom(caster);
        return existence == null || existence.getMagicule() < cost;
    }

    /**
     * Whether a skill may grief the block at {@code pos}: players and world-initiated casts need Tensura's
     * skill-grief rule, other mobs need {@code mobGriefing}; then {@code SKILL_GRIEF_PRE} must not refuse.
     */
    public static boolean mayGrief(
            final LivingEntity thrower, final ManasSkillInstance instance,
            final Level level, final BlockPos pos) {
        // A null thrower is treated like a player and checked against the Tensura skill-grief
        // rule.
        if ((thrower == null || thrower instanceof Player)
                ? !TensuraGameRules.canSkillGrief(level)
                : !level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
            return false;
        }
        // Only an explicit false refuses; any other result allows the grief.
        return !TensuraSkillEvents.SKILL_GRIEF_PRE.invoker()
                .grief(instance, level, thrower, pos.getX(), pos.getY(), pos.getZ()).isFalse();
    }

    /** Fires {@code SKILL_GRIEF_POS} after a grief at {@code pos}. */
    public static void griefDone(
            final LivingEntity thrower, final ManasSkillInstance instance,
            final Level level, final BlockPos pos) {
        TensuraSkillEvents.SKILL_GRIEF_POS.invoker()
                .grief(instance, level, thrower, pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * For players, when the Ultimates section enables it, replaces the modifier with a transient one whose
     * loss is capped at the configured fraction of the current attribute value, then clamps health to the
     * new maximum. Otherwise runs the caller's own action.
     *
     * @param loser    the entity losing the health
     * @param instance its max-health attribute
     * @param original the modifier the caller would otherwise apply
     * @param vanilla  the caller's own action
     */
    public static void addHealthCut(final LivingEntity loser, final AttributeInstance instance,
            final AttributeModifier original, final Runnable vanilla) {
        if (!(loser instanceof Player) || instance == null || original == null
                || !TrnUltimatesSection.playerMaxHealthLoss()) {
            vanilla.run();
            return;
        }
        // The original is removed first so adding a modifier with the same id does not clash.
        instance.removeModifier(original.id());
        double amount = original.amount();
        // Positive modifiers pass through uncapped.
        if (amount < 0) {
            // The cap uses the value after the original is removed: max 40 and cap 0.25 limit the
            // loss to -10.
            final double max = instance.getValue();
            final double capFraction = TrnUltimatesSection.playerMaxHealthLossCap();
            // a cap of 100% or more leaves the loss unclamped
            if (capFraction < 1.0) amount = Math.max(amount, -max * capFraction);
        }
        instance.addTransientModifier(new AttributeModifier(original.id(), amount, original.operation()));
        // Health above the lowered maximum is clamped so it never exceeds the new maximum.
        if (loser.getHealth() > loser.getMaxHealth()) loser.setHealth(loser.getMaxHealth());
    }
}
