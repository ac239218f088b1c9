/*
 * Narrows the entity list that Dissonance's onPressed gets from Level.getEntitiesOfClass, after
 * the original query has run with its own predicate. When the target filter is on, a candidate is
 * dropped if it is protected for the caster, is a villager, or is owned by another player; the
 * survivors keep their order in a new list.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.DissonanceSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonOwnership;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Filters the targets Dissonance gathers in {@code onPressed} when the target filter is enabled.
 *
 * <p>Dropped are:
 * <ul>
 *   <li>targets protected for the caster ({@link ProtectedTargets});</li>
 *   <li>villagers ({@code AbstractVillager});</li>
 *   <li>entities owned by another player ({@link AddonOwnership#ownedByAnotherPlayer}).</li>
 * </ul>
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.intrinsic.DissonanceSkill", remap = false)
public abstract class MixinDissonanceTargets {

    /**
     * Generic over T, so the returned list keeps the element type the original call was asked for.
     */
    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false
    )
    private <T extends Entity> List<T> tensuraRebalanced$noBoltOnFriends(final Level level, final Class<T> cls,
                                                                         final AABB probe,
                                                                         final Predicate<? super T> predicate,
                                                                         final Operation<List<T>> original,
                                                                         @Local(argsOnly = true) final LivingEntity caster) {
        // The query runs before the config check, so its predicate applies whether or not
        // filtering is enabled.
        final List<T> all = original.call(level, cls, probe, predicate);
        if (!DissonanceSection.targetFilter()) return all;
        // An empty result is returned as is, which skips building a caster guard.
        if (all.isEmpty()) return all;

        // Built once and reused for every candidate instead of resolving the caster for each
        // entity.
        final ProtectedTargets.Caster guard = ProtectedTargets.forCaster(caster);
        final List<T> kept = new ArrayList<>(all.size());
        for (final T candidate : all) {
            if (guard.protects(candidate)) continue;
            // Any one of the three checks drops a candidate; for example, five candidates with one
            // ally and one villager leave three.
            if (candidate instanceof AbstractVillager) continue;
            if (AddonOwnership.ownedByAnotherPlayer(caster, candidate)) continue;
            kept.add(candidate);
        }
        return kept;
    }
}
