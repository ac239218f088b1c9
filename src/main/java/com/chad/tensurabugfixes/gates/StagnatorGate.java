package com.chad.tensurabugfixes.gates;

import com.chad.tensurabugfixes.config.GatesConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gates for mysticism's StagnatorSkill: target filtering by boss status and
 * EP ratio, and a reflective read of the mastered Stasis Shot cooldown.
 */
public final class StagnatorGate {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/Gates");

    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses"));

    private static Object stagnatorConfig;
    private static Field masteredCooldownField;
    private static boolean reflectionTried;

    private StagnatorGate() {
    }

    /** True for entities in the c:bosses tag, the Ender Dragon and the Wither. */
    public static boolean isBoss(LivingEntity entity) {
        // Vanilla bosses are checked by class as well, so they count even when the tag does not
        // list them.
        return entity.getType().is(BOSSES) || entity instanceof EnderDragon || entity instanceof WitherBoss;
    }

    /**
     * The selector filter. Bosses (when exempt) and targets above the EP ratio
     * are stripped. Passes the input list through UNTOUCHED (same reference,
     * no copy) whenever nothing would be removed — including the off config —
     * and otherwise keeps the original order.
     */
    public static List<LivingEntity> filterTargets(LivingEntity attacker, List<LivingEntity> targets) {
        // Returns the input itself, including null or empty, so callers must not assume a fresh
        // list.
        if (!GatesConfig.stagnatorEnabled || targets == null || targets.isEmpty() || attacker == null)
            return targets;
        List<LivingEntity> kept = null;
        for (int i = 0; i < targets.size(); i++) {
            LivingEntity target = targets.get(i);
            // The boss check is evaluated before the EP comparison and only when bosses are
            // exempt.
            boolean refused = (GatesConfig.stagnatorExemptBosses && isBoss(target))
                    || !GateHelper.targetWithinEp(attacker, target, GatesConfig.stagnatorEpRatio);
            if (!refused) {
                if (kept != null)
                    kept.add(target);
            } else if (kept == null) {
                // The first refusal copies the entries already accepted (indices 0 to i-1) and
                // later keeps are appended, so order is preserved. A list with no refusals never
                // allocates and comes back as the same reference.
                kept = new ArrayList<>(targets.subList(0, i));
            }
        }
        return kept == null ? targets : kept;
    }

    /**
     * The mastered Stasis Shot cooldown from mysticism's StagnatorSkill config.
     * On any reach failure returns -1 (leave it alone) and logs ONE info line.
     */
    public static int stasisShotMasteredCooldown() {
        // The lookup runs once per class load. A failure stays cached as -1 and is logged once; it
        // is not retried on later calls.
        if (!reflectionTried) {
            reflectionTried = true;
            try {
                Class<?> skill = Class.forName(
                        "io.github.Memoires.mysticism.ability.skill.unique.StagnatorSkill",
                        false, StagnatorGate.class.getClassLoader());
                Field config = skill.getDeclaredField("CONFIG");
                config.setAccessible(true);
                Object value = config.get(null);
                // A null CONFIG returns -1 without logging, and the lookup is not attempted again.
                if (value == null)
                    return -1;
                masteredCooldownField = value.getClass().getField("stasisShotCooldownMastered");
                // Assigned only after the field lookup succeeds, so a half-resolved state still
                // reads as unreachable.
                stagnatorConfig = value;
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOG.info("BP4-4: mysticism's stasisShotCooldownMastered is not reachable ({}); leaving Stasis Shot alone",
                        e.toString());
            }
        }
        if (stagnatorConfig == null || masteredCooldownField == null)
            return -1;
        try {
            // The value is read again on every call, so later config changes are picked up.
            return masteredCooldownField.getInt(stagnatorConfig);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }
}
