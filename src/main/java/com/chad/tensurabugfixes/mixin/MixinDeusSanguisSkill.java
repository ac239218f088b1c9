package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.DeusSanguisSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * DeusSanguisSkill fixes.
 *
 * <h3>1. The onHeld drain sweep spares protected targets</h3>
 * The entities gathered for the drain are filtered through {@link ProtectedTargets} when the
 * ally filter is enabled.
 *
 * <h3>2. The passive</h3>
 * {@code canTick} is replaced so the passive ticks whenever it is enabled and the skill has
 * non-negative mastery, and the {@code tickCount} read in {@code onTick} is forced to 0 so the
 * passive runs on every call.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.DeusSanguisSkill", remap = false)
public abstract class MixinDeusSanguisSkill {

    /**
     * Declared but not read by any code in this class.
     */
    @Unique private static final ThreadLocal<Boolean> TRB_UNPAID = new ThreadLocal<>();

    /**
     * Filters only the list returned from the gather; the original predicate has already run
     * inside the call.
     */
    @WrapOperation(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false
    )
    private List tensuraRebalanced$drainTargets(final Level level, final Class cls,
                                                final AABB aabb,
                                                final Predicate predicate,
                                                final Operation<List> original,
                                                @Local(argsOnly = true) final LivingEntity entity) {
        // Raw List is kept to match the wrapped signature; element type follows the class passed
        // by the target.
        final List all = original.call(level, cls, aabb, predicate);
        return DeusSanguisSection.drainAllyFilter() ? ProtectedTargets.without(entity, all) : all;
    }

    /**
     * Ticks the passive while it is enabled and the skill has non-negative mastery.
     */
    public boolean canTick(final ManasSkillInstance instance, final LivingEntity entity) {
        // Replaces the target's canTick outright. Any non-negative mastery counts, so a freshly
        // learned skill at 0.0 ticks while a negative, unlearned one does not.
        return DeusSanguisSection.restorePassive() && instance.getMastery() >= 0.0;
    }

    /**
     * Forces the {@code tickCount} read in {@code onTick} to 0 while the passive is enabled.
     */
    @ModifyExpressionValue(
            method = "onTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/LivingEntity;tickCount:I"),
            remap = false
    )
    private int tensuraRebalanced$everyPassiveCall(final int tickCount) {
        // Forcing 0 makes any tickCount-modulo check in onTick pass on every call. With the
        // passive off, the real tickCount is kept.
        return DeusSanguisSection.restorePassive() ? 0 : tickCount;
    }
}
