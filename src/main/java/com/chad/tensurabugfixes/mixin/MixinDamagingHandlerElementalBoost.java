package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.irons.IronsElements;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.handler.DamagingHandler;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When the damage carries an Iron's element, scales it by the attacker's matching element-boost
 * attribute instead of running the stock elemental boost.
 *
 * <p>Sources without an Iron's element, sound damage, and damage without a living attacker keep the
 * stock path. Element resolution lives in {@link com.chad.tensurabugfixes.irons.IronsElements}.
 */
@Mixin(value = DamagingHandler.class, remap = false)
public abstract class MixinDamagingHandlerElementalBoost {

    /**
     * Runs at HEAD and cancels only after scaling, so the stock boost never applies on top of the
     * Iron's boost. An unmatched source falls through and the stock method still runs in full.
     */
    @Inject(method = "applyElementalBoost(Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$ironsElementalBoost(final DamageSource source,
                                                              final Changeable<Float> damage,
                                                              final CallbackInfo ci) {
        // A null result means the source carries no Iron's element, and that is the only case
        // handed back to the stock path before the other checks.
        final IronsElements type = IronsElements.of(source);
        if (type == null) return;                       // no Iron's element -> stock
        if (TensuraDamageHelper.isSoundDamage(source)) return;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;

        // Multiplies by the raw attribute value, so 1.0 leaves damage unchanged and 0 zeroes it.
        // Example: 10 damage with a boost attribute of 1.5 becomes 15.
        damage.set(damage.get() * (float) attacker.getAttributeValue(type.boost()));
        ci.cancel();
    }
}
