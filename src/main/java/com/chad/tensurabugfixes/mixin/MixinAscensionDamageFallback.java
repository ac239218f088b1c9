package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.config.skillfixes.TimelessMageSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link ProtectedTargets} - {@code SkillDamageHelper.hurtBypassingIframes} deals damage and then sets
 * the victim's health directly.
 *
 * <p>With damage cancellation respected, protected targets of the attacker take no damage at all, and
 * the direct health write is skipped. Otherwise the health write is only skipped for zoltraak damage
 * when the Timeless Mage section asks to honour the cancel.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.util.SkillDamageHelper", remap = false)
public abstract class MixinAscensionDamageFallback {

    /**
     * Built once and reused for every setHealth call. Only this damage type can bring in the
     * Timeless Mage setting.
     */
    private static final ResourceKey<DamageType> ZOLTRAAK_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("ascension:zoltraak"));

    /**
     * Runs before any damage is dealt. Returning 0 skips the whole method, so the direct health
     * write never runs either.
     */
    @Inject(method = "hurtBypassingIframes", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$protectedTargets(LivingEntity target, DamageSource source,
            float amount, CallbackInfoReturnable<Float> cir) {
        // Falls back to the direct entity when there is no causing entity. If neither is a
        // LivingEntity, no protection check is made.
        Entity attacker = source.getEntity() != null ? source.getEntity() : source.getDirectEntity();
        if (AscensionMiscSection.respectDamageCancellation() && attacker instanceof LivingEntity attackerEntity
                && ProtectedTargets.isProtected(attackerEntity, target)) {
            cir.setReturnValue(0f);
        }
    }

    /**
     * Wraps only the direct setHealth write; the damage call made before it is left untouched.
     */
    @WrapOperation(method = "hurtBypassingIframes",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;setHealth(F)V"), remap = false)
    private static void tensuraBugFixes$honourCancelledDamage(LivingEntity target, float health,
            Operation<Void> original, @Local(argsOnly = true) DamageSource source) {
        // The cancellation setting on its own skips the health write for every source. The actual
        // damage result is not checked here.
        boolean wasCancelled = AscensionMiscSection.respectDamageCancellation();
        // This is reached only when the general setting is off, and only for zoltraak damage.
        if (!wasCancelled && source.is(ZOLTRAAK_DAMAGE)) wasCancelled = TimelessMageSection.honourCancel();
        if (!wasCancelled) original.call(target, health);
    }
}
