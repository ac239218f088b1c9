package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MysticismTimersSection;
import com.chad.tensurabugfixes.skillfixes.addons.MysticismTimerCleanup;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.Memoires.mysticism.util.TimerUtils;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <b>Repeater recursion timer fixes.</b>
 * <ul>
 *   <li>Optionally keys the recursion timer per user, so different users don't share one
 *       timer entry.</li>
 *   <li>Wraps the timer callback so the entry is removed when it fires.</li>
 *   <li>Records an expiry ({@code ticks + 20}) for the {@code RecursionDepthActive} flag and
 *       clears a stale flag when {@code onDamageEntity} next runs.</li>
 * </ul>
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.unique.RepeaterSkill", remap = false)
public abstract class MixinRepeaterTimer {

    /** Game time after which a set {@code RecursionDepthActive} flag counts as stale. */
    @Unique
    private static final String TRB_UNTIL = "TrbRecursionUntil";

    /** Append the user's UUID to the timer key when per-user timers are enabled. */
    @WrapOperation(method = "recursionDepth(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE", target = "Lio/github/Memoires/mysticism/util/TimerUtils;getOrCreateTimer(Ljava/lang/String;)Lio/github/Memoires/mysticism/util/TimerUtils$Timer;"),
            remap = false)
    private TimerUtils.Timer tensuraRebalanced$perUserTimer(String name, Operation<TimerUtils.Timer> original,
                                                            @Local(argsOnly = true) LivingEntity entity) {
        // The same base name must map to the same key for a given user, or getOrCreateTimer
        // creates a new entry on each call.
        String key = MysticismTimersSection.perUserTimers() ? name + ":" + entity.getUUID() : name;
        return original.call(key);
    }

    /** Wrap {@code timer.start(ticks, callback)}: record this entry's expiry, then self-remove on fire. */
    @WrapOperation(method = "recursionDepth(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/Memoires/mysticism/util/TimerUtils$Timer;start(ILjava/lang/Runnable;)V"),
            remap = false)
    private void tensuraRebalanced$rememberEnd(TimerUtils.Timer timer, int ticks, Runnable callback,
                                               Operation<Void> original,
                                               @Local(argsOnly = true) LivingEntity entity,
                                               @Local(argsOnly = true) ManasSkillInstance skillInstance) {
        if (MysticismTimersSection.repeaterStaleFlagFix()) {
            // The expiry is game time plus the timer length, with negative ticks taken as 0, plus
            // 20 ticks of slack. For example, at time 1000 with ticks 40 the value stored is 1060.
            skillInstance.getOrCreateTag().putLong(TRB_UNTIL, entity.level().getGameTime() + Math.max(0, ticks) + 20L);
            skillInstance.markDirty();
        }

        // Wrap the original callback so the timer entry is removed when it fires.
        original.call(timer, ticks, MysticismTimerCleanup.removeWhenDone(timer.getName(), callback));
    }

    /** Clear a {@code RecursionDepthActive} flag whose recorded expiry has passed or was never recorded. */
    @Inject(method = "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$clearStaleFlag(ManasSkillInstance skillInstance, LivingEntity entity,
                                                  LivingEntity target, DamageSource source,
                                                  Changeable<Float> damage,
                                                  CallbackInfoReturnable<Boolean> cir) {
        // With the fix off, no expiry is written either, so the flag is left as the original code
        // sets it.
        if (!MysticismTimersSection.repeaterStaleFlagFix()) return;
        net.minecraft.nbt.CompoundTag tag = skillInstance.getTag();
        if (tag == null || !tag.getBoolean("RecursionDepthActive")) return;

        boolean live;
        // A flag with no expiry, such as one set before the fix was enabled, is cleared straight
        // away.
        if (!tag.contains(TRB_UNTIL)) {
            // No recorded expiry: the flag is treated as stale.
            live = false;
        } else {
            long now = entity.level().getGameTime();
            // The comparison is inclusive, so the flag is still live on the expiry tick itself.
            live = now <= tag.getLong(TRB_UNTIL);
        }

        if (live) return; // expiry not reached yet -- leave the flag

        // The depth, the flag and the expiry are cleared together, so no stale depth or expiry is
        // left behind with a cleared flag.
        tag.putBoolean("RecursionDepthActive", false);
        tag.remove("RecursionDepth");
        tag.remove(TRB_UNTIL);
        skillInstance.markDirty();
    }

}
