package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.VoidGodSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import io.github.manasmods.manascore.skill.api.EntityEvents;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the Darkest Void black hole from hitting targets protected for its owner.
 *
 * <p>@Pseudo with a named target, so a missing mod leaves this a no-op. When the filter is enabled,
 * {@code hitEntity} returns false at HEAD for protected targets.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.entity.beam.DarkestVoidBlackHoleEntity", remap = false)
public abstract class MixinDarkestVoidHitFilter {

    /**
     * Runs at HEAD and only sets a return value for protected targets, so every other hit
     * continues into the original method.
     */
    @Inject(
            method = "hitEntity(Lnet/minecraft/world/entity/Entity;Lio/github/manasmods/manascore/skill/api/EntityEvents$ProjectileHitResult;)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void tensuraRebalanced$noHitOnProtected(final Entity hit,
                                                    final EntityEvents.ProjectileHitResult result,
                                                    final CallbackInfoReturnable<Boolean> cir) {
        // With the filter off, nothing is touched and the black hole hits as before.
        if (!VoidGodSection.blackHoleTargetFilter()) return;
        // The double cast is needed because the mixin class is not itself a Projectile at compile
        // time; at runtime this is the target entity.
        final Projectile self = (Projectile) (Object) this;
        if (ProtectedTargets.isProtected(self.getOwner(), hit)) {
            // Returning false reports the entity as not hit.
            cir.setReturnValue(false);
        }
    }
}
