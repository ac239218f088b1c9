/*
 * Routes the two hold-time values that Magic Bullet's held handler reads from its battlewill
 * config, holdTime and holdTimeMastered, through one shared guard. The handler then uses the
 * guarded values. The two hooks are independent and return what the guard returns.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MagicBulletSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.tensura.ability.battlewill.projectile.MagicBulletArt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes both hold-time config reads in Magic Bullet's {@code onHeld(...)} through
 * {@link MagicBulletSection#guard(int)}.
 */
@Mixin(value = MagicBulletArt.class, remap = false)
public abstract class MixinMagicBulletHoldGuard {

    /**
     * Descriptor of the held handler, shared by both hooks so they target the same method.
     */
    @Unique
    private static final String TO = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)Z";

    /**
     * With require and allow both 1, loading fails if this field read is missing from onHeld or
     * occurs more than once.
     */
    @ModifyExpressionValue(
            method = TO,
            at = @At(value = "FIELD",
                    target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$MagicBullet;"
                            + "holdTimeMastered:I"),
            require = 1,
            allow = 1,
            remap = false
    )
    private int tensuraRebalanced$guardHoldTimeMastered(final int holdTicks) {
        return MagicBulletSection.guard(holdTicks);
    }

    /**
     * The same single-match rule applies to the plain holdTime read.
     */
    @ModifyExpressionValue(
            method = TO,
            at = @At(value = "FIELD",
                    target = "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$MagicBullet;"
                            + "holdTime:I"),
            require = 1,
            allow = 1,
            remap = false
    )
    private int tensuraRebalanced$guardHoldTime(final int holdTicks) {
        return MagicBulletSection.guard(holdTicks);
    }
}
