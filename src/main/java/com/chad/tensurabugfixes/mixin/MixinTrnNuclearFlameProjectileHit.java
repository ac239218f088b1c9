package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * TRN - Nuclear Flame hit filter.
 *
 * <p>Hooks {@code FireBoltProjectile.canHitEntity}; when the projectile is TRN's
 * NuclearFlameProjectile and {@code nuclearFlameFilter} is on, entities that
 * {@code ProtectedTargets} protects from the projectile's owner are not hit.
 */
@Mixin(targets = "io.github.manasmods.tensura.entity.projectile.magic.FireBoltProjectile", remap = false)
public abstract class MixinTrnNuclearFlameProjectileHit {

    /**
     * Compared by class name rather than by type, so this compiles without a TRN dependency and
     * FireBoltProjectile and its other subclasses are left alone.
     */
    private static final String NUCLEAR_FLAME_PROJECTILE =
            "com.github.hvnbael.trnightmare.main.entity.projectile.NuclearFlameProjectile";

    @Inject(method = "canHitEntity(Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$skipProtected(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Every early return leaves the original canHitEntity result in place; only a protected
        // target is forced to false.
        if (entity == null) return;
        if (!NUCLEAR_FLAME_PROJECTILE.equals(this.getClass().getName())) return;
        if (!TrnMagicSection.nuclearFlameFilter()) return;
        Entity owner = ((Projectile) (Object) this).getOwner();
        // An ownerless projectile has nobody to protect targets from, so normal hit rules apply.
        if (owner == null) return;
        if (ProtectedTargets.isProtected(owner, entity)) cir.setReturnValue(false);
    }
}
