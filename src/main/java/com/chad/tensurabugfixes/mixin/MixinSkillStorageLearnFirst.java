/*
 * Wraps SkillStorage.learnSkill so that LearnGate.refuseBeforeListeners is asked before anything
 * in the wrapped method runs. When it refuses, the wrapper returns false and the original
 * learnSkill is never called. Otherwise the call goes through untouched.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.rulings.LearnGate;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;

/** Refuses any learn that {@link LearnGate} rejects, before the wrapped {@code learnSkill} runs. */
@Mixin(value = SkillStorage.class, remap = false)
public abstract class MixinSkillStorageLearnFirst {

    @WrapMethod(method = "learnSkill(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/network/chat/MutableComponent;)Z", remap = false)
    private boolean tensuraRebalanced$refuseFirst(ManasSkillInstance instance, MutableComponent prefix,
                                                  Operation<Boolean> original) {
        // The storage is handed to the gate by casting the mixin instance through Object, which
        // the compiler needs because the mixin class is unrelated to SkillStorage.
        if (LearnGate.refuseBeforeListeners((SkillStorage) (Object) this, instance)) return false;
        // The instance and prefix pass through unchanged, and the original result, true or false,
        // is returned as is.
        return original.call(instance, prefix);
    }
}
