package com.chad.tensurabugfixes.skillfixes.addons;

import com.chad.tensurabugfixes.gates.GateHelper;
import com.chad.tensurabugfixes.skillfixes.bosses.BossTargetRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;

/**
 * Shared target policy for the MoreSkills add-on fixes: bosses, bystanders (NPCs and armor stands),
 * owned entities, plunder opt-outs via Tensura's tags, and an EP gate.
 */
public final class AddonTargetRules {
    private AddonTargetRules() {}

    /** {@code c:bosses} entity type tag. */
    public static final TagKey<EntityType<?>> C_BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses"));

    /** {@code c:bosses}, the ender dragon, the wither, or any boss known to {@link BossTargetRules}. */
    public static boolean isBoss(Entity entity) {
        if (entity == null) return false;
        // The tag is checked first because it is the cheapest test; the BossTargetRules lookup
        // runs last.
        if (entity.getType().is(C_BOSSES)) return true;
        if (entity instanceof EnderDragon || entity instanceof WitherBoss) return true;
        return entity instanceof LivingEntity living && BossTargetRules.isBoss(living);
    }

    /** NPCs and armor stands. */
    public static boolean isBystander(Entity entity) {
        return entity instanceof Npc
                || entity instanceof ArmorStand;
    }

    /** Any entity with a non-empty owner chain. */
    public static boolean ownedByAnyone(Entity entity) {
        return entity != null && !ProtectedTargets.ownerChain(entity).isEmpty();
    }

    /** Type-level opt-out: Tensura's no-skill-plunder entity tag. */
    public static boolean noSkillPlunder(Entity entity) {
        return entity != null && entity.getType().is(TensuraEntityTags.NO_SKILL_PLUNDER);
    }

    /** Skill-level opt-out: Tensura's no-plundering skill tag on the registered skill. A skill whose
     *  registry lookup fails counts as not tagged. */
    public static boolean noPlundering(ManasSkill skill) {
        if (skill == null) return false;
        try {
            ResourceLocation id = skill.getRegistryName();
            if (id == null) return false;
            // The registry holder carries the tag set; a skill that is not registered yields no
            // holder and so counts as untagged.
            Holder<ManasSkill> holder = SkillAPI.getSkillRegistry().getHolder(id);
            return holder != null && holder.is(TensuraSkillTags.NO_PLUNDERING);
        } catch (RuntimeException e) {   // lookup failed: not tagged → don't block
            return false;
        }
    }

    /** {@link #noPlundering(ManasSkill)} over a learned instance; falls back to the skill's registry
     *  lookup when the instance check throws. */
    public static boolean noPlundering(ManasSkillInstance instance) {
        try {
            return instance != null && instance.is(TensuraSkillTags.NO_PLUNDERING);
        } catch (RuntimeException e) {
            // The fallback only helps when the instance exists; a null instance passes null on,
            // which gives false.
            return noPlundering(instance == null ? null : instance.getSkill());
        }
    }

    /** Skill tiers a plunder/devour may take: common, extra and intrinsic Tensura skills. */
    public static boolean plunderableTier(ManasSkill skill) {
        if (skill instanceof Skill tensuraSkill) {
            Skill.SkillType type = tensuraSkill.getType();
            // Any other Tensura tier, and any skill that is not a Tensura Skill, is refused.
            return type == Skill.SkillType.COMMON || type == Skill.SkillType.EXTRA || type == Skill.SkillType.INTRINSIC;
        }
        return false;
    }

    /** Any target that must neither be plundered nor devoured. */
    public static boolean mayNotDevour(Entity caster, Entity target) {
        // Any single condition is enough to refuse, so ownership by anyone, including the caster,
        // also blocks a devour.
        return ProtectedTargets.isProtected(caster, target)
                || ownedByAnyone(target) || isBystander(target) || noSkillPlunder(target);
    }

    /**
     * {@code true} when {@code target} passes the EP gate. A threshold {@code <= 0} disables the gate;
     * a read failure allows the target.
     */
    public static boolean withinEp(LivingEntity caster, LivingEntity target, double range) {
        if (range <= 0) return true;
        try {
            return GateHelper.targetWithinEp(caster, target, range);
        } catch (RuntimeException ex) {
            return true;   // EP system unavailable → fail open
        }
    }

    /**
     * Returns the entries that don't match {@code protectedTest}. The input list is never modified; it is
     * returned as is when nothing matches, otherwise a new list is built from the first match on.
     */
    public static <T> List<T> without(List<T> list, Predicate<? super T> protectedTest) {
        // A null or empty list is returned unchanged, and the predicate is never called.
        if (list == null || list.isEmpty()) return list;
        List<T> kept = null;
        for (int i = 0; i < list.size(); i++) {
            T entry = list.get(i);
            if (protectedTest.test(entry)) {
                if (kept == null) {                 // first match: copy the entries before it
                    // Sized to the full input so that later adds never reallocate.
                    kept = new ArrayList<>(list.size());
                    kept.addAll(list.subList(0, i));
                }
            } else if (kept != null) {
                kept.add(entry);
            }
        }
        // Callers must not rely on getting a fresh list; with no match the same instance comes
        // back.
        return kept == null ? list : kept;
    }

    /** Red action-bar message for a player caster, from a translation key. */
    public static void tell(LivingEntity caster, String key, Object... args) {
        // Non-player casters get no message; passing true shows it on the action bar instead of in
        // chat.
        if (caster instanceof Player player)
            player.displayClientMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED), true);
    }
}
