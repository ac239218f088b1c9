/*
 * Wraps the entity search inside White Flare's castBurst. The original getEntitiesOfClass call
 * runs first with its own box and predicate. When TrnMagicSection.whiteFlareFilter() is on, its
 * result is passed through ProtectedTargets.without for the casting player before castBurst uses
 * it.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Drops the caster's protected targets from the White Flare burst's area query when enabled.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.flame.WhiteFlareHelper", remap = false)
public abstract class MixinTrnWhiteFlare {

    @WrapOperation(
            method = "castBurst(Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lio/github/manasmods/tensura/ability/TensuraSkill;IFFFF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private static List tensuraRebalanced$skipProtected(
            Level level, Class type, AABB box, Predicate predicate,
            Operation<List> original, @Local(argsOnly = true) Player player) {
        // The original query always runs, so this hook can only drop entities from the result,
        // never add ones outside the box or predicate.
        List list = original.call(level, type, box, predicate);
        // With the flag off the list is returned unchanged; the player is castBurst's Player
        // parameter, taken through @Local(argsOnly = true).
        return TrnMagicSection.whiteFlareFilter() ? ProtectedTargets.without(player, list) : list;
    }
}
