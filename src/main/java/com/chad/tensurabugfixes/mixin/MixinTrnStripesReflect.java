package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnCrashGuardsSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Recursion guard for Stripes' damage reflection. The {@code hurt} call that delivers the reflected damage is sent as REFLECTED
 * ability damage from the skill owner, and a reflect triggered while another one is still in flight is dropped. On the server all
 * of this runs on the game thread, so one thread-local is the whole guard.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.StripesSkill", remap = false)
public abstract class MixinTrnStripesReflect {

    @WrapOperation(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;" +
                    "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"), remap = false)
    private boolean tensuraRebalanced$reflectOnce(LivingEntity target, DamageSource src, float amt,
                                                  Operation<Boolean> original, @Local(argsOnly = true) LivingEntity owner) {
        // With the guard off, the original hurt call runs with its own source and amount.
        if (!TrnCrashGuardsSection.stripesReflect()) return original.call(target, src, amt);
        // No reflecting onto the owner itself, and no reflect while one is already in flight.
        if (target == owner || TrnGuards.STRIPES_REFLECT.get()) return false;

        // The reflected hit is sent as REFLECTED ability damage from the owner, not with the
        // incoming source. That way the reflect does not look like the original attacker's hit.
        DamageSource reflected = TensuraDamageHelper.getAbilityDamageSource(TensuraDamageTypes.REFLECTED, owner, null);
        // The flag is set before the hurt call, so any reflect fired from inside that call sees it
        // and returns false, which stops the recursion.
        TrnGuards.STRIPES_REFLECT.set(true);
        try {
            return original.call(target, reflected, amt);
        } finally {
            // Clearing the flag in finally means an exception cannot leave it stuck and block
            // every later reflect on this thread.
            TrnGuards.STRIPES_REFLECT.set(false);
        }
    }

}
