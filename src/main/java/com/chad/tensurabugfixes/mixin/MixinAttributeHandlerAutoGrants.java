/*
 * Wraps the whole demon-lord seed and skills method in an AutoGrants scope, so that anything
 * happening during the call is seen as coming from this automatic path.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.rulings.AutoGrants;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.tensura.handler.AttributeHandler;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/**
 * {@link AutoGrants} - the flag, scoped to the demon-lord seed and skills block for the duration of the call.
 */
@Mixin(value = AttributeHandler.class, remap = false)
public abstract class MixinAttributeHandlerAutoGrants {

    @WrapMethod(method = "applyDemonLordSeedAndSkills(Lnet/minecraft/world/entity/player/Player;"
            + "Lio/github/manasmods/tensura/storage/ep/IExistence;D)V", remap = false)
    private static void tensuraRebalanced$markAutoGrants(Player player, IExistence existence, double resistance,
            Operation<Void> original) {
        // The flag is entered before the original call, so every grant made inside the call sees
        // it.
        AutoGrants.enterAuto();
        try {
            original.call(player, existence, resistance);
        } finally {
            // finally makes exitAuto run even when the original throws, so the flag cannot stay
            // set for later calls that are unrelated.
            AutoGrants.exitAuto();
        }
    }
}
