/*
 * Keeps the Tengeki charge fields separate for each caster on the server. Before each of the four
 * input and tick handlers, the caster's saved charge flag, start time, consume time and target
 * position are copied into the shared fields. After the handler returns or throws, they are copied
 * back into a static store keyed by UUID. Every wrapper swaps in, runs the handler and then swaps
 * out, so while a handler runs the fields hold only one caster's values. When its config switch is
 * on, the charge blast's entity query is also filtered through the caster's protected targets.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TennoGameNoLifeSection;
import com.chad.tensurabugfixes.skillfixes.addons.PerUuidState;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Tengeki's charging vars are single shared fields on one ability instance
 * that every caster runs — two charging players overwrite each other's
 * timers. Per-caster storage, swapped in around each handler, AND an ally
 * filter on the charge burst.
 */
@Pseudo
@Mixin(targets = "com.github.b4ndithelps.tennogamenolife.ability.skill.ultimate.TengekiUltimateSkill", remap = false)
public abstract class MixinTengekiUltimateSkill {

    /**
     * These four fields make up the saved record, in this order: index 0 is the charge flag, 1 the
     * start time, 2 the last consume time and 3 the target position. swapIn and swapOut must keep
     * the same layout.
     */
    @Shadow(remap = false) private boolean isCharging;
    @Shadow(remap = false) private long chargeStartTime;
    @Shadow(remap = false) private long lastConsumeTime;
    @Shadow(remap = false) private Vec3 targetPos;

    /**
     * The store is static, so one store serves every instance of the target class, and entries are
     * keyed by the caster's UUID rather than by the ability instance.
     */
    @Unique
    private static final PerUuidState TRB$STATE = new PerUuidState();

    /** True if the state was swapped in. */
    @Unique
    private boolean tensuraRebalanced$swapIn(LivingEntity user) {
        // Returns false on the client, for a null user, or with the per-caster switch off. The
        // handler then runs on the raw shared fields and nothing is written back.
        if (user == null || user.level().isClientSide()
                || !TennoGameNoLifeSection.tengekiPerCasterState()) {
            return false;
        }
        Object[] saved = TRB$STATE.get(user.getUUID());
        // A caster with no saved record starts from a cleared state, so a player's first press
        // never inherits another player's running timers.
        if (saved == null) {
            isCharging = false;
            chargeStartTime = 0L;
            lastConsumeTime = 0L;
            targetPos = null;
        } else {
            // The casts unbox the values swapOut boxed; targetPos may be null, which the Vec3 cast
            // passes through.
            isCharging = (Boolean) saved[0];
            chargeStartTime = (Long) saved[1];
            lastConsumeTime = (Long) saved[2];
            targetPos = (Vec3) saved[3];
        }
        return true;
    }

    @Unique
    private void tensuraRebalanced$swapOut(LivingEntity user) {
        // The third argument is true once the caster is no longer charging.
        TRB$STATE.put(user.getUUID(),
                new Object[]{ isCharging, chargeStartTime, lastConsumeTime, targetPos },
                !isCharging);
    }

    @WrapMethod(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V", remap = false)
    private void tensuraRebalanced$pressed(ManasSkillInstance ms, LivingEntity user, int a, int b, Operation<Void> original) {
        boolean swapped = tensuraRebalanced$swapIn(user);
        // The finally block writes the fields back even if the handler throws, and only when
        // swapIn actually loaded them.
        try { original.call(ms, user, a, b); } finally { if (swapped) tensuraRebalanced$swapOut(user); }
    }

    @WrapMethod(method = "canTick(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)Z", remap = false)
    private boolean tensuraRebalanced$canTick(ManasSkillInstance ms, LivingEntity user, Operation<Boolean> original) {
        boolean swapped = tensuraRebalanced$swapIn(user);
        try { return original.call(ms, user); } finally { if (swapped) tensuraRebalanced$swapOut(user); }
    }

    @WrapMethod(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z", remap = false)
    private boolean tensuraRebalanced$held(ManasSkillInstance ms, LivingEntity user, int a, int b, Operation<Boolean> original) {
        boolean swapped = tensuraRebalanced$swapIn(user);
        try { return original.call(ms, user, a, b); } finally { if (swapped) tensuraRebalanced$swapOut(user); }
    }

    @WrapMethod(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V", remap = false)
    private void tensuraRebalanced$released(ManasSkillInstance ms, LivingEntity user, int a, int b, int c, Operation<Void> original) {
        boolean swapped = tensuraRebalanced$swapIn(user);
        try { original.call(ms, user, a, b, c); } finally { if (swapped) tensuraRebalanced$swapOut(user); }
    }

    /** Drops the caster's protected targets from the charge blast. */
    @WrapOperation(method = "damageAffectedEntities(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/phys/Vec3;F)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private List tensuraRebalanced$blastTargets(
            ServerLevel level, Class<?> cls, AABB box, Predicate<?> pred,
            Operation<List> original,
            @Local(argsOnly = true) LivingEntity user) {
        // The level's own predicate has already run, so the protected-target filter only removes
        // entries from its result.
        List found = original.call(level, cls, box, pred);
        return TennoGameNoLifeSection.tengekiAllyFilter()
                ? ProtectedTargets.without(user, found) : found;
    }
}
