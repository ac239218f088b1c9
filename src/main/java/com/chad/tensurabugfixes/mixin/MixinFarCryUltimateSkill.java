/*
 * Wraps the getEntitiesOfClass search in FarCryUltimateSkill.damageTargets. When the ally filter
 * is on, the found list is passed through ProtectedTargets.without together with the casting
 * player, so only what remains reaches the rest of damageTargets.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TennoGameNoLifeSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Removes the caster's protected targets from the entities Far Cry damages.
 */
@Pseudo
@Mixin(targets = "com.github.b4ndithelps.tennogamenolife.ability.skill.ultimate.FarCryUltimateSkill", remap = false)
public abstract class MixinFarCryUltimateSkill {

    /**
     * The wrapper matches the erased descriptor, so it takes raw List, Class and Predicate types
     * and passes them on unchanged. The caster is the Player argument of damageTargets.
     */
    @WrapOperation(method = "damageTargets(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/phys/Vec3;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private List tensuraRebalanced$farCryTargets(ServerLevel level, Class<?> baseClass, AABB bounds,
                                                  Predicate<?> filter, Operation<List> original,
                                                  @Local(argsOnly = true) Player caster) {
        // The original search runs first with the same level, class, bounds and filter, so the
        // filter is only ever applied on top of its result.
        List targets = original.call(level, baseClass, bounds, filter);
        // With the option off, the list from the search is returned as is.
        return TennoGameNoLifeSection.farCryAllyFilter() ? ProtectedTargets.without(caster, targets) : targets;
    }
}
