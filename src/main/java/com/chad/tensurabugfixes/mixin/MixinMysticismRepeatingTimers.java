package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MysticismTimersSection;
import com.chad.tensurabugfixes.skillfixes.addons.MysticismTimerCleanup;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.Memoires.mysticism.util.TimerUtils;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Mysticism registers repeating timers by name, so casters of the same skill
 * share one timer. Optionally suffix the name with the caster's UUID, and have
 * every timer removed once it finishes.
 */
@Pseudo
@Mixin(targets = {
        "io.github.Memoires.mysticism.ability.skill.unique.ConstantSkill",
        "io.github.Memoires.mysticism.ability.skill.unique.MalleableSkill"
}, remap = false)
public abstract class MixinMysticismRepeatingTimers {
    /** Makes the timer name per caster when {@code perUserTimers} is on. */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/Memoires/mysticism/util/TimerUtils;getOrCreateRepeating(Ljava/lang/String;)Lio/github/Memoires/mysticism/util/TimerUtils$RepeatingTimer;"),
            remap = false)
    private TimerUtils.RepeatingTimer tensuraRebalanced$perUserTimer(String timerName,
            Operation<TimerUtils.RepeatingTimer> original,
            @Local(argsOnly = true) LivingEntity entity) {
        // Suffixing the UUID gives each caster a separate timer, so one caster's press no longer
        // restarts another's. With the option off, the shared name is kept.
        String name = MysticismTimersSection.perUserTimers()
                ? timerName + ":" + entity.getUUID()
                : timerName;
        // Both injections act on the same onPressed, so the cleanup below gets the suffixed name
        // from timer.getName().
        return original.call(name);
    }

    /** Wraps the finish callback so the timer is removed when it completes. */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/Memoires/mysticism/util/TimerUtils$RepeatingTimer;start(ILjava/lang/Runnable;Ljava/lang/Runnable;)V"),
            remap = false)
    private void tensuraRebalanced$removeWhenDone(TimerUtils.RepeatingTimer timer, int ticks, Runnable onTick, Runnable onFinish,
            Operation<Void> original) {
        // The name is read from the timer itself, so removal targets whichever name the timer was
        // created under, per-user or shared.
        original.call(timer, ticks, onTick, MysticismTimerCleanup.removeWhenDone(timer.getName(), onFinish));
    }
}
