/*
 * Records the caster's magicule when Illusion Magic's onRelease begins, and refunds the drop if
 * fail runs for that same caster during the release. The snapshot is held in a thread-local pair
 * shared by the wrapper and the fail hook. The wrapper saves and restores any outer value, so
 * nested releases on one thread each keep their own snapshot. The fail hook consumes the snapshot,
 * so a second fail in the same cast refunds nothing.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.BlensuraSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With the refund fix on, records the caster's Magicule when Illusion
 * Magic is released, and when the cast fails gives back whatever was
 * spent since then and tells the caster how much.
 */
@Pseudo
@Mixin(targets = "dev.ben.blensura.ability.magic.aspectual.illusion.BlensuraIllusionMagic", remap = false)
public abstract class MixinBlensuraIllusionMagic {

    /** {caster, magicule before the cast} for the running cast; null when not tracked. */
    @Unique
    private static final ThreadLocal<Object[]> TRB$CAST = new ThreadLocal<>();

    @WrapMethod(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            remap = false)
    private void tensuraRebalanced$trackCast(ManasSkillInstance instance, LivingEntity entity, int time, int modeState, int factor,
                                             Operation<Void> original) {
        // Saved so the finally block can put it back, keeping an enclosing release's snapshot
        // intact if onRelease runs again inside itself on this thread.
        Object[] outer = TRB$CAST.get();
        // Tracks only on the server and with the toggle on; otherwise the slot is cleared so a
        // fail during this call cannot use an outer or stale snapshot.
        if (BlensuraSection.illusionRefundOnFail() && entity != null && !entity.level().isClientSide()) {
            IExistence ep = tensuraRebalanced$existence(entity);
            // A missing existence storage leaves the slot null, which disables the refund for this
            // cast; the magicule is stored boxed in slot 1.
            TRB$CAST.set(ep == null ? null : new Object[]{entity, ep.getMagicule()});
        } else {
            TRB$CAST.set(null);
        }
        try {
            original.call(instance, entity, time, modeState, factor);
        } finally {
            // Restoring in finally means an exception from the original call still leaves the
            // thread-local as it was found.
            TRB$CAST.set(outer);
        }
    }

    @Inject(
            method = "fail(Lnet/minecraft/world/entity/LivingEntity;Ljava/lang/String;)V",
            at = @At("HEAD"),
            remap = false)
    private static void tensuraRebalanced$refundOnFail(LivingEntity entity, String reason, CallbackInfo info) {
        Object[] cast = TRB$CAST.get();
        // An identity check: a fail for another entity, or one outside a tracked release, changes
        // nothing.
        if (cast == null || cast[0] != entity) return;
        // Cleared before refunding, so one snapshot pays out at most once.
        TRB$CAST.set(null);
        IExistence ep = tensuraRebalanced$existence(entity);
        if (ep == null) return;
        // Slot 1 is unboxed as the value stored by the wrapper. Example: 500 before the cast and
        // 320 now gives back 180.
        double back = (double) cast[1] - ep.getMagicule();
        if (back <= 0) return; // nothing was spent
        // The current amount plus the difference equals the pre-cast amount, so this restores the
        // snapshot exactly.
        ep.setMagicule(ep.getMagicule() + back);
        ep.markDirty();
        // "%,.0f" rounds to a whole number with grouping separators, so 1234.6 shows as 1,235 in
        // an English locale.
        AddonTargetRules.tell(entity, "tensura_bugfixes.skillfixes.addons.illusion_refund",
                String.format("%,.0f", back));
    }

    /**
     * Turns any RuntimeException from the storage lookup into null, which both hooks treat as "no
     * refund".
     */
    @Unique
    private static IExistence tensuraRebalanced$existence(LivingEntity entity) {
        try {
            return TensuraStorages.getExistenceFrom(entity);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
