package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.rulings.AutoGrants;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * <b>Auto-grant classification.</b>
 * Marks the whole {@code RestrictedHandler.applyDemonLordSeedAndSkills} call as an automatic
 * grant via {@link AutoGrants}, so skills learned inside it are recognised as auto-granted.
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.handler.skill.RestrictedHandler", remap = false)
public abstract class MixinRestrictedHandlerAutoGrants {

    // require = 0: the target method may be absent.
    /** Mark the auto-grant flag for the whole {@code applyDemonLordSeedAndSkills} call. */
    @WrapMethod(method = "applyDemonLordSeedAndSkills(Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/tensura/storage/ep/IExistence;D)V",
            require = 0, remap = false)
    private static void tensuraRebalanced$markAutoGrants(Player player,
            IExistence existence, double magicule,
            Operation<Void> original) {
        // The finally block always pairs exit with enter, even if the original throws, so
        // auto-grant marking never leaks into later grants.
        AutoGrants.enterAuto();
        try {
            original.call(player, existence, magicule);
        } finally {
            AutoGrants.exitAuto();
        }
    }
}
