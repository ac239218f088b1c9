/*
 * Applies grief rules to TRNightmare's earth dig spell at both places where it asks `canHarvest`:
 * on release, deciding which blocks break, and in `countBreakableBlocks`, deciding the cost. Each
 * wrapper keeps the original harvest result as the first filter. Only when the earth-magic grief
 * option is on does it then consult `TrnRules.mayGrief` at the loop's current mutable position.
 * The break check passes the skill instance, while the cost check passes null and skips the rule
 * on the client side.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/// Gates both the area break and the {@code countBreakableBlocks} cost with the grief rules.
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.magic.earth.EarthDigMagic", remap = false)
public abstract class MixinTrnEarthDigMagic {

    /**
     * Both wrappers target this same call, so one descriptor serves both the break path and the
     * cost path.
     */
    private static final String CAN_HARVEST = "Lcom/github/hvnbael/trnightmare/main/magic/earth/EarthDigMagic;canHarvest(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/item/ItemStack;)Z";

    /**
     * A harvestable block is only broken if the caster may grief at its position.
     */
    @WrapOperation(
            method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE", target = CAN_HARVEST),
            remap = false)
    private boolean tensuraRebalanced$griefRulesOnBreak(
            final BlockState state,
            final ItemStack tool,
            final Operation<Boolean> original,
            @Local(argsOnly = true) final ManasSkillInstance instance,
            @Local(argsOnly = true) final LivingEntity entity,
            @Local final BlockPos.MutableBlockPos pos) {
        // A block the original rejects stays rejected; the grief check can only narrow the set of
        // blocks, never widen it.
        if (!original.call(state, tool)) return false;
        // With the option off, the original harvest result is returned unchanged.
        if (!TrnMagicSection.earthMagicGriefRules()) return true;
        // The caller's loop keeps mutating `pos`, so an immutable copy is what gets handed to
        // `mayGrief`.
        return TrnRules.mayGrief(entity, instance, entity.level(), pos.immutable());
    }

    /// Blocks the caster may not grief are left out of the cost; the client counts them all.
    @WrapOperation(
            method = "countBreakableBlocks(Lnet/minecraft/world/entity/LivingEntity;IZ)I",
            at = @At(value = "INVOKE", target = CAN_HARVEST),
            remap = false)
    private boolean tensuraRebalanced$griefRulesOnCost(
            final BlockState state,
            final ItemStack tool,
            final Operation<Boolean> original,
            @Local(argsOnly = true) final LivingEntity entity,
            @Local final BlockPos.MutableBlockPos pos) {
        // Same narrowing as on the break path.
        if (!original.call(state, tool)) return false;
        // With the option off, the cost counts exactly what the original counts.
        if (!TrnMagicSection.earthMagicGriefRules()) return true;
        // On the client every harvestable block is counted, so the client's count can exceed the
        // server's when some blocks are protected. Null is passed as the instance because
        // `countBreakableBlocks` takes none.
        return entity.level().isClientSide() || TrnRules.mayGrief(entity, null, entity.level(), pos.immutable());
    }
}
