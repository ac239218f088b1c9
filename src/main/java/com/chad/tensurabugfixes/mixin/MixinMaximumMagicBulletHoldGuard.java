/*
 * Routes Maximum Magic Bullet's two hold-time config reads, holdTime and holdTimeMastered, through
 * the same guard used for the normal bullet. The held handler then works with the guarded values.
 * The hooks are independent, and each returns what the guard gives back.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MagicBulletSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.tensura.ability.battlewill.projectile.MaximumMagicBulletArt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The same hold-time guard as {@link MixinMagicBulletHoldGuard}, for Maximum Magic
 * Bullet's {@code onHeld(...)}.
 */
@Mixin(value = MaximumMagicBulletArt.class, remap = false)
public abstract class MixinMaximumMagicBulletHoldGuard {

    /**
     * Descriptor of the held handler, kept in one constant so both hooks match the same method.
     */
    @Unique
    private static final String TO = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)Z";

    /**
     * This targets the MaximumMagicBullet config section. With require and allow both 1, loading
     * fails unless this read occurs exactly once in onHeld.
     */
    @ModifyExpressionValue(
            method = TO,
            at = @At(value = "FIELD",
                    target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$MaximumMagicBullet;"
                            + "holdTimeMastered:I"),
            require = 1,
            allow = 1,
            remap = false
    )
    private int tensuraRebalanced$guardHoldTimeMastered(final int holdTicks) {
        return MagicBulletSection.guard(holdTicks);
    }

    /**
     * The same exactly-once rule applies to the plain holdTime read of this section.
     */
    @ModifyExpressionValue(
            method = TO,
            at = @At(value = "FIELD",
                    target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$MaximumMagicBullet;"
                            + "holdTime:I"),
            require = 1,
            allow = 1,
            remap = false
    )
    private int tensuraRebalanced$guardHoldTime(final int holdTicks) {
        // This shares the guard with the Magic Bullet hooks, so both arts get the same rule.
        return MagicBulletSection.guard(holdTicks);
    }
}
