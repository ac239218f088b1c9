/*
 * Returns a caster's guests from Imaginary Space and places pulled entities relative to the
 * caster, all gated on imaginarySpaceReturnGuests; with it off every wrapped call runs the stock
 * code unchanged. On exit, recorded guests are returned first, then the caster's stored return
 * coordinates go into the thread-local IMAGINARY_EXIT_ANCHOR for the stock exit's duration. The
 * pullEntities teleport wrapper reads that anchor. Entering the space, a guest lands at the
 * dimension spawn plus its offset. Leaving under an anchor, it lands at the anchor plus its
 * offset. ejectTarget lifts the guest tag around the stock eject.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.ImaginaryGuests;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.github.hvnbael.trnightmare.world.ImaginarySpaceDimensionService;
import com.github.hvnbael.trnightmare.world.NightmareDimensions;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Imaginary Space — on exit every guest of this caster is returned, and pulled entities are
 * placed around the destination at their offset from the caster, clamped to a short range.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.azathoth.ImaginarySpaceSessionHelper", remap = false)
public abstract class MixinTrnImaginarySpaceReturn {

    /** Clamp on a guest's offset from the caster. */
    private static final double MAX_OFFSET = 6.0;

    /**
     * The anchor must be set before the stock exit runs, because any pullEntities teleport on this
     * thread during the exit reads it.
     */
    @WrapMethod(method = "exit(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Z)V", remap = false)
    private static void tensuraRebalanced$returnEveryGuest(ServerPlayer player, ManasSkillInstance instance, boolean voluntary, Operation<Void> original) {
        if (!TrnUltimatesSection.imaginarySpaceReturnGuests()) {
            original.call(player, instance, voluntary);
            return;
        }
        CompoundTag tag = instance.getOrCreateTag();
        // Only the presence of the dimension key is checked; just X, Y and Z are kept. With no key
        // the anchor is null, and leaving pulls keep their stock coordinates.
        double[] origin = tag.contains("AzathothImaginaryReturnDim")
            ? new double[] {
                tag.getDouble("AzathothImaginaryReturnX"),
                tag.getDouble("AzathothImaginaryReturnY"),
                tag.getDouble("AzathothImaginaryReturnZ")
            }
            : null;
        // Guests are looked up by the caster's UUID and returned before the stock exit, so this
        // happens even if the stock exit throws.
        ImaginaryGuests.returnAll(player.getServer(), player.getUUID());
        TrnGuards.IMAGINARY_EXIT_ANCHOR.set(origin);
        try {
            original.call(player, instance, voluntary);
        } finally {
            // Removing in finally stops a later teleport on the same server thread from reusing
            // this exit's coordinates.
            TrnGuards.IMAGINARY_EXIT_ANCHOR.remove(); // clear on throw too
        }
    }

    /** Takes the guest tag off while the eject runs and restores it if the target is still inside. */
    @WrapMethod(method = "ejectTarget(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V", remap = false)
    private static void tensuraRebalanced$ejectDropsTag(ServerPlayer player, LivingEntity target, ManasSkillInstance instance, Operation<Void> original) {
        // saved is null when the option is off or when takeTagBeforeEject hands back nothing; then
        // there is nothing to restore afterwards.
        CompoundTag saved = TrnUltimatesSection.imaginarySpaceReturnGuests() ? ImaginaryGuests.takeTagBeforeEject(player, target) : null;
        original.call(player, target, instance);
        if (saved != null) {
            // The tag is put back only if the target is still inside, so a successful eject leaves
            // the target untagged.
            ImaginaryGuests.restoreTagIfStillInside(player, target, saved);
        }
    }

    /** Places each pulled entity at its clamped offset from the caster; entering guests are remembered, leaving guests lose the tag. */
    @WrapOperation(
        method = "pullEntities(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/server/level/ServerLevel;)V",
        at = @At(value = "INVOKE", target = "Lcom/github/hvnbael/trnightmare/main/ultimates/azathoth/ImaginarySpaceSessionHelper;teleport(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/server/level/ServerLevel;DDD)V"),
        remap = false
    )
    private static void tensuraRebalanced$placeGuest(LivingEntity target, ServerLevel level, double stockX, double stockY, double stockZ, Operation<Void> original, @Local(argsOnly = true) ServerPlayer player) {
        if (!TrnUltimatesSection.imaginarySpaceReturnGuests()) {
            original.call(target, level, stockX, stockY, stockZ);
            return;
        }

        // Offsets are measured from the caster, not the stock destination. For example, with the
        // caster at x=100 and a stock x of 110, dx is 10, clamped to 6.
        double dx = Mth.clamp(stockX - player.getX(), -MAX_OFFSET, MAX_OFFSET);
        // Vertical offset is floored at zero.
        double dy = Math.max(0.0, Math.min(stockY - player.getY(), MAX_OFFSET));
        // With a stock y four below the caster, dy becomes 0, so guests are never placed below the
        // destination's height.
        double dz = Mth.clamp(stockZ - player.getZ(), -MAX_OFFSET, MAX_OFFSET);

        // Entering the space, the target is recorded as this caster's guest before it is moved,
        // and it lands at the dimension spawn plus the clamped offset.
        if (NightmareDimensions.isImaginarySpace(level)) {
            ImaginaryGuests.remember(target, player);
            original.call(target, level,
                ImaginarySpaceDimensionService.spawnX() + dx,
                ImaginarySpaceDimensionService.spawnY() + dy,
                ImaginarySpaceDimensionService.spawnZ() + dz);
            return;
        }

        // The anchor is only non-null while an exit wrapped above is running on this thread.
        double[] origin = TrnGuards.IMAGINARY_EXIT_ANCHOR.get();
        if (origin != null) {
            // A guest leaving through the exit loses its persistent guest marker, so it isn't
            // returned again later.
            target.getPersistentData().remove("trb_imaginary_guest");
            original.call(target, level, origin[0] + dx, origin[1] + dy, origin[2] + dz);
            return;
        }

        // Without an anchor, such as when there were no stored return coordinates, the stock
        // coordinates are used.
        original.call(target, level, stockX, stockY, stockZ);
    }
}
