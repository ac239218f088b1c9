package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.IstarothSection;
import com.chad.tensurabugfixes.skillfixes.addons.IstarothGravity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Istaroth's Doom Tornado gravity cuts: entities the tornado makes weightless are marked for their owner, so the
 * restore and the final cleanup can give their gravity back; players can optionally be spared the cut.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.Istaroth.IstarothDoomTornado$DoomTornadoState", remap = false)
@SuppressWarnings("unused")
public abstract class MixinIstarothDoomTornadoGravity {

    @Shadow(remap = false)
    @Final private ServerLevel level;

    @Shadow(remap = false)
    @Final private UUID owner;

    /**
     * Wraps the three cut sites; only a cut ({@code true}) is handled, every other write passes through.
     */
    @WrapOperation(
            method = {"nullGravity(IF)V", "zeroSecondSequence(IF)V", "worldGravityDies()V"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;setNoGravity(Z)V"),
            remap = false)
    private void tensuraRebalanced$markTornadoWeightless(Entity entity, boolean flag, Operation<Void> original) {
        // Writes that give gravity back (false) never need marking, so only cuts are handled.
        if (!IstarothSection.lastSecondGravityFix() || !flag) {
            original.call(entity, flag);
            return;
        }
        if (entity instanceof Player && IstarothSection.keepPlayersGrounded()) {
            // The write is skipped entirely, so the player keeps its current gravity state and
            // gets no mark.
            return;
        }
        // Only an entity that actually loses its gravity here is marked for a restore.
        if (!entity.isNoGravity()) {
            // The mark must go on before the write, because isNoGravity reads true once the write
            // has run.
            IstarothGravity.mark(entity, owner);
        }
        original.call(entity, flag);
    }

    /**
     * Marked entities get their gravity back through {@link IstarothGravity#restore}; players that need unsticking
     * get gravity switched back on; everything else keeps the original write.
     */
    @WrapOperation(
            method = "restoreGravity()V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;setNoGravity(Z)V"),
            remap = false)
    private void tensuraRebalanced$restoreMarked(Entity entity, boolean flag, Operation<Void> original) {
        if (!IstarothSection.lastSecondGravityFix()) {
            original.call(entity, flag);
            return;
        }
        // Marked entities are handled by restore instead of the original write, whatever flag it
        // carried.
        if (IstarothGravity.isMarked(entity)) {
            IstarothGravity.restore(entity);
            return;
        }
        if (IstarothGravity.shouldUnstickPlayer(entity)) {
            // The flag is forced to false, giving gravity back even if the original asked to cut
            // it.
            original.call(entity, false);
            return;
        }
        original.call(entity, flag);
    }

    /** Releases every mark held for this tornado's owner once the state is cleaned up. */
    @Inject(
            method = "fullCleanup()V",
            at = @At("TAIL"),
            remap = false)
    private void tensuraRebalanced$releaseOwnerMarks(CallbackInfo ci) {
        // With no level there is no server to release the marks through, so they are left as they
        // are.
        if (!IstarothSection.lastSecondGravityFix() || level == null) return;
        IstarothGravity.releaseAll(level.getServer(), owner);
    }
}
