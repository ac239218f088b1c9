package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.creative.CreativeSafety;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Extends {@code Player.isInvulnerableTo(DamageSource)}: when vanilla does not already make the
 * player invulnerable, {@link CreativeSafety} decides whether the source is blocked.
 */
@Mixin(value = Player.class, remap = false)
public abstract class MixinPlayerCreativeSafety {

    /**
     * Only the final result is changed, so every vanilla invulnerability rule still applies first.
     */
    @ModifyReturnValue(method = "isInvulnerableTo(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$creativeSafety(boolean invulnerable, DamageSource source) {
        // A true from vanilla is never turned false; CreativeSafety can only add protection.
        if (invulnerable) return true;
        // The double cast lets the mixin class refer to itself as the Player it is applied to.
        return CreativeSafety.protects((Player) (Object) this, source);
    }
}
