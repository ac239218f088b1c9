/*
 * Routes both Ogre Sword Cannon hold-time values that onHeld reads from its config, the mastered
 * one and the plain one, through MagicBulletSection.guard before onHeld uses them. Each handler is
 * bound to one field read with require = 1 and allow = 1. The load therefore fails if the read is
 * missing or appears more than once, instead of quietly leaving a value unguarded.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MagicBulletSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.tensura.ability.battlewill.projectile.OgreSwordCannonArt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes the Ogre Sword Cannon hold-time config values read in {@code onHeld} through
 * {@link MagicBulletSection#guard(int)}.
 */
@Mixin(value = OgreSwordCannonArt.class, remap = false)
public abstract class MixinOgreSwordCannonHoldGuard {

    /**
     * Shared descriptor for both handlers. It must match onHeld exactly (skill instance, living
     * entity, two ints, boolean return) or neither handler finds its target.
     */
    @Unique
    private static final String ON_HELD =
            "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;II)Z";

    /** The mastered hold time. */
    @ModifyExpressionValue(method = ON_HELD, require = 1, allow = 1, remap = false,
            at = @At(value = "FIELD", target =
                    "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$OgreSwordCannon;" +
                    "holdTimeMastered:I"))
    private int tensuraRebalanced$guardHoldTimeMastered(int holdTicks) {
        // Whatever guard returns replaces the config value at this read, so it is the number
        // onHeld goes on to use.
        return MagicBulletSection.guard(holdTicks);
    }

    /** The unmastered hold time. */
    @ModifyExpressionValue(method = ON_HELD, require = 1, allow = 1, remap = false,
            at = @At(value = "FIELD", target =
                    "Lio/github/manasmods/tensura/config/ability/BattlewillConfig$OgreSwordCannon;" +
                    "holdTime:I"))
    private int tensuraRebalanced$guardHoldTime(int holdTicks) {
        return MagicBulletSection.guard(holdTicks);
    }
}
