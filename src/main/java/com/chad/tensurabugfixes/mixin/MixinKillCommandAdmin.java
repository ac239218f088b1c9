package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnBossesSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.AdminKill;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.commands.KillCommand;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * {@code /kill} as an admin delete: the current kill target is recorded for the duration of the
 * kill, the admin-kill flag is raised when configured, and a sentient boss still alive afterwards
 * is discarded.
 */
@Mixin(value = KillCommand.class, remap = false)
public abstract class MixinKillCommandAdmin {

    /**
     * Wraps each Entity.kill made by /kill. The thread-local target and flag are only set for the
     * duration of that one call.
     */
    @WrapOperation(method = "kill(Lnet/minecraft/commands/CommandSourceStack;Ljava/util/Collection;)I",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;kill()V"), remap = false)
    private static void tensuraRebalanced$adminKill(Entity entity, Operation<Void> original) {
        // Save the outer kill target so nested kills restore it afterwards.
        Entity priorTarget = TrnGuards.KILL_TARGET.get();
        // The target is set before the config check, so it is recorded even when admin kill is
        // off.
        TrnGuards.KILL_TARGET.set(entity);
        try {
            if (!TrnBossesSection.adminKill()) {
                original.call(entity);
                return;
            }
            // The flag is reset in a finally block, so an exception thrown by kill cannot leave
            // later kills flagged as admin kills.
            TrnGuards.ADMIN_KILL.set(Boolean.TRUE);
            try {
                original.call(entity);
            } finally {
                TrnGuards.ADMIN_KILL.set(Boolean.FALSE);
            }
        } finally {
            // When there was no outer target, the slot is removed rather than set to null, so the
            // thread-local does not stay on the thread.
            if (priorTarget == null) {
                TrnGuards.KILL_TARGET.remove();
            } else {
                TrnGuards.KILL_TARGET.set(priorTarget);
            }
        }
        // A sentient boss that survived the kill is removed outright.
        if (entity.isAlive() && !entity.isRemoved() && AdminKill.isSentientBoss(entity)) {
            // This runs after the guards are restored, so discard sees no kill target and no admin
            // flag.
            entity.discard();
        }
    }
}
