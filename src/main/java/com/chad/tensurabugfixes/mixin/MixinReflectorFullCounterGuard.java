package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCrashGuardsSection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.ReflectorSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * <b>Reflector full-counter anti-recursion guard.</b>
 * Wraps {@code ReflectorSkill.onBeingDamaged} with a per-thread re-entry counter so a reentrant
 * call short-circuits instead of recursing, and treats hits whose source entity is the wearer
 * as handled. Gated on {@code TensuraCrashGuardsSection.REFLECTOR_COUNTER_GUARD}.
 */
@Mixin(value = ReflectorSkill.class, remap = false)
public abstract class MixinReflectorFullCounterGuard {

    /**
     * A one-element array is used as a mutable counter held per thread, so a nested call on the
     * same thread sees the raised depth without another ThreadLocal.set.
     */
    @Unique
    private static final ThreadLocal<int[]> tensuraRebalanced$COUNTER_DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    @WrapMethod(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            remap = false)
    private boolean tensuraRebalanced$guardFullCounter(ManasSkillInstance reflectorSkill, LivingEntity self,
                                                       DamageSource source, float amount,
                                                       Operation<Boolean> original) {
        // With the guard off, the original runs directly and the depth counter is never touched.
        if (!SkillFixesConfig.get(TensuraCrashGuardsSection.REFLECTOR_COUNTER_GUARD, true)) {
            return original.call(reflectorSkill, self, source, amount);
        }
        int[] depth = tensuraRebalanced$COUNTER_DEPTH.get();
        if (depth[0] > 0) {
            // Reentrant call: report it as handled instead of recursing.
            return true;
        }
        // Self-inflicted hit: report it as handled without reflecting it back at the wearer.
        if (source != null && source.getEntity() == self) {
            return true;
        }
        // The decrement in finally keeps the counter balanced even if the original throws; a
        // counter left raised would short-circuit every later hit on this thread.
        depth[0]++;
        try {
            return original.call(reflectorSkill, self, source, amount);
        } finally {
            depth[0]--;
        }
    }
}
