/*
 * Makes four changes to GreedSkill's Death Wish handlers, each reading the Greed config section
 * through one shared lookup. In onHeld, hurt is skipped for targets that ProtectedTargets reports
 * as protected, the entity interaction range is raised to at least maxDistance, and the max-time
 * message shown at held tick 2 carries deathTime. In onPressed, the 30.0 range literal is replaced
 * by maxDistance.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;

import java.util.Arrays;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Greed's Death Wish: protected targets are spared, press and hold ranges
 * follow the configured max distance, and the held countdown shows the
 * configured death time.
 */
@Mixin(targets = "io.github.manasmods.tensura.ability.skill.unique.GreedSkill", remap = false)
public abstract class MixinGreedDeathWishFeedback {

    /**
     * Fetched from ConfigRegistry on every call instead of being kept in a field.
     */
    private static UniqueSkillConfig.Greed tensuraBugFixes$config() {
        return ConfigRegistry.getConfig(UniqueSkillConfig.class).Greed;
    }

    // Protected targets are not hurt.
    @WrapOperation(
            method = "onHeld",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false
    )
    private boolean tensuraBugFixes$protectedDeathWish(LivingEntity target,
                                                       DamageSource source,
                                                       float amount,
                                                       Operation<Boolean> hurt,
                                                       @Local(argsOnly = true) LivingEntity user) {
        // Short-circuits: for a protected target hurt is never called and false is returned, the
        // same as refused damage. Otherwise hurt's own result is passed back.
        return !ProtectedTargets.isProtected(user, target) && hurt.call(target, source, amount);
    }

    // Pressing uses a fixed 30 block range; use the configured max distance instead.
    @ModifyConstant(method = "onPressed", constant = @Constant(doubleValue = 30.0D), remap = false)
    private double tensuraBugFixes$matchingRange(double vanillaRange) {
        // Every 30.0 double constant in onPressed is replaced; the original value is ignored.
        return tensuraBugFixes$config().maxDistance;
    }

    // While held, the interaction range is at least the configured max distance;
    // a larger attribute value is kept.
    @WrapOperation(
            method = "onHeld",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getAttributeValue(Lnet/minecraft/core/Holder;)D"),
            remap = false
    )
    private double tensuraBugFixes$heldRange(LivingEntity holder, Holder<Attribute> attribute,
                                             Operation<Double> original) {
        // Example: an interaction range of 3.0 with maxDistance 30 gives 30, while 40 stays 40.
        // Other attributes read in onHeld are returned unchanged.
        double inherited = original.call(holder, attribute);
        return attribute.equals(Attributes.ENTITY_INTERACTION_RANGE)
                ? Math.max(inherited, tensuraBugFixes$config().maxDistance)
                : inherited;
    }

    // The max-time message shown at the second held tick reports the configured death time.
    @WrapOperation(
            method = "onHeld",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/network/chat/Component;translatable(Ljava/lang/String;[Ljava/lang/Object;)Lnet/minecraft/network/chat/MutableComponent;"),
            remap = false
    )
    private MutableComponent tensuraBugFixes$countdown(String key,
                                                       Object[] args,
                                                       Operation<MutableComponent> original,
                                                       @Local(argsOnly = true, ordinal = 1) int timeHeld) {
        // ordinal = 1 selects the second int parameter of onHeld. The args.length > 1 check keeps
        // args[1] in range, and every other key or tick passes through.
        if (timeHeld == 2 && key.equals("tensura.skill.time_held.max") && args.length > 1) {
            // The copy leaves the array built at the call site unchanged, so only this call to
            // translatable sees the new value. Example: args ["x", 100] becomes ["x", deathTime].
            args = Arrays.copyOf(args, args.length);
            args[1] = tensuraBugFixes$config().deathTime;
        }
        return original.call(key, args);
    }
}
