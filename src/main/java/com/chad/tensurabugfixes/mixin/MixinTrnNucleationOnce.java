package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnBossesSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * TRN - Nucleation Core dedup.
 *
 * <p>With {@code nucleationOncePerStrike} on, server-side {@code applyFromWeaponStrike}
 * runs only for the first call per (performer, target id) pair within a game tick, as
 * tracked by {@code TrnGuards.firstNucleationThisTick}.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.handler.NucleationCoreHandler", remap = false)
public abstract class MixinTrnNucleationOnce {

    /**
     * Cancelling at HEAD drops the whole application, including any effects on the rune and
     * target, for repeat calls within the same tick.
     */
    @Inject(method = "applyFromWeaponStrike(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;F)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$oncePerStrike(LivingEntity performer, Entity target, ItemStack rune, float power, CallbackInfo ci) {
        // Client calls and null arguments are never deduplicated, so the guard's per-tick state is
        // only touched on the server.
        if (performer == null || target == null || target.level().isClientSide()) return;
        if (!TrnBossesSection.nucleationOncePerStrike()) return;
        // Keyed by performer UUID and target entity id; the game time marks the tick window, so
        // the next tick applies again.
        if (!TrnGuards.firstNucleationThisTick(performer.getUUID(), target.getId(),
                target.level().getGameTime())) ci.cancel();
    }
}
