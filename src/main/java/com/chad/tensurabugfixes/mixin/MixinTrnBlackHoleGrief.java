/*
 * Lets the skill grief event veto each block the Black Hole clears in consumeBlocks. Before each
 * setBlock there, TensuraSkillEvents.SKILL_GRIEF_PRE is fired for that position and the summoner.
 * If the event refuses, the write is skipped and the position is stored in
 * TrnGuards.BLACK_HOLE_REFUSED. The removeBlockEntity wrapper reads that slot, so a removal is
 * skipped only when it comes after the refused setBlock for the same position.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.event.TensuraSkillEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Black Hole blocks removed through {@code ServerLevel.setBlock}.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.entity.beam.BeelzebuthBlackHoleEntity", remap = false)
public abstract class MixinTrnBlackHoleGrief {

    /**
     * Descriptor shared by both wrappers. Because remap = false, it is used as written and must
     * match the target's consumeBlocks signature exactly.
     */
    private static final String CONSUME =
            "consumeBlocks(Lnet/minecraft/world/entity/LivingEntity;)V";

    /** Asks the claim checks before the voxel becomes air; refused ones ({@code BLACK_HOLE_REFUSED}) are kept. */
    @WrapOperation(
            method = CONSUME,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"),
            remap = false
    )
    private boolean tensuraRebalanced$askClaims(ServerLevel level, BlockPos pos, BlockState state, int flags,
                                                Operation<Boolean> original,
                                                @Local(argsOnly = true) LivingEntity summoner) {
        // Cleared before every write, so the slot only ever names the position refused by this
        // call and never one left over from an earlier block.
        TrnGuards.BLACK_HOLE_REFUSED.remove();
        // With the config switch off, the event is never fired and every write goes through.
        if (TrnUltimatesSection.blackHoleGriefEvent()
                && TensuraSkillEvents.SKILL_GRIEF_PRE.invoker()
                .grief(null, level, summoner, pos.getX(), pos.getY(), pos.getZ()).isFalse()) {
            // Stored as an immutable copy, because the caller may pass a mutable position that
            // changes as it moves on.
            TrnGuards.BLACK_HOLE_REFUSED.set(pos.immutable());
            return false;
        }
        return original.call(level, pos, state, flags);
    }

    /** Follows the verdict: the block entity of a refused position is left in place. */
    @WrapOperation(
            method = CONSUME,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;removeBlockEntity(Lnet/minecraft/core/BlockPos;)V"),
            remap = false
    )
    private void tensuraRebalanced$keepRefusedContainer(ServerLevel level, BlockPos pos,
                                                        Operation<Void> original) {
        // Example: a refusal at (10, 64, -3) stores that position. A removeBlockEntity call at
        // (10, 64, -3) then matches and is skipped, while a call at any other position runs
        // normally.
        BlockPos refused = TrnGuards.BLACK_HOLE_REFUSED.get();
        if (refused != null && refused.equals(pos)) {
            // Consumed on match, so a second removal at the same position is no longer blocked.
            TrnGuards.BLACK_HOLE_REFUSED.remove();
            return;
        }
        original.call(level, pos);
    }
}
