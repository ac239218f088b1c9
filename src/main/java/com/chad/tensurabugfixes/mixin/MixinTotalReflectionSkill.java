package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TotalReflectionSection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

/**
 * Recursion guards for {@code TotalReflectionSkill.onBeingDamaged} (both gated by the config toggle):
 * (1) damage whose source entity is the holder itself is not reflected;
 * (2) no new reflection starts on a thread that is already inside one.
 * In both cases the damage is reported as handled.
 *
 * <p>The target skill comes from an optional addon, so the target is a string and the mixin is
 * {@code @Pseudo}.
 */
@Pseudo
@Mixin(targets = "com.github.dominickwd04.traddon.ability.skill.unique.TotalReflectionSkill", remap = false)
public abstract class MixinTotalReflectionSkill {

    /** True while this thread is inside a reflected-damage application (re-entrancy guard). */
    @Unique
    private static final ThreadLocal<Boolean> TRB$REFLECTING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Wraps the whole method so the thread-local flag covers everything the skill does, including
     * damage it deals back.
     */
    @WrapMethod(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = false)
    private boolean tensuraRebalanced$guardReflection(ManasSkillInstance instance, LivingEntity holder,
                                                      DamageSource source, float amount,
                                                      Operation<Boolean> original) {
        // With the guard off, behaviour is exactly the addon's own.
        if (!TotalReflectionSection.recursionGuard()) return original.call(instance, holder, source, amount);
        // Re-entrant: (a) we're already inside a reflected-damage application, or
        // (b) this damage was dealt BY the holder (source's entity is the holder).
        // Treated as handled so the reflection doesn't recurse.
        if (TRB$REFLECTING.get() || source != null && source.getEntity() == holder) return true;
        // Set before calling through so any damage dealt inside lands in the early return above on
        // the same thread.
        TRB$REFLECTING.set(Boolean.TRUE);
        try {
            return original.call(instance, holder, source, amount);
        } finally {
            TRB$REFLECTING.set(Boolean.FALSE);
        }
    }
}
