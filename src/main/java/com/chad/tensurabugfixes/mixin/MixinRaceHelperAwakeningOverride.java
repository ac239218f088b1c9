/*
 * Intercepts Tensura's awakening step so that the evolution a race reports for an entity is passed
 * through AwakeningOverrides.resolve, together with that race, before awakening uses it.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.races.AwakeningOverrides;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.race.TensuraRace;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Lets {@link AwakeningOverrides} replace the awakening evolution chosen for a race. */
@Mixin(value = RaceHelper.class, remap = false)
public abstract class MixinRaceHelperAwakeningOverride {

    /**
     * Only the getAwakeningEvolution call inside awakening(LivingEntity, boolean) is wrapped, so
     * other callers of that method still get the race's own answer.
     */
    @WrapOperation(method = "awakening(Lnet/minecraft/world/entity/LivingEntity;Z)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/race/TensuraRace;getAwakeningEvolution"
                            + "(Lio/github/manasmods/manascore/race/api/ManasRaceInstance;"
                            + "Lnet/minecraft/world/entity/LivingEntity;)Lio/github/manasmods/manascore/race/api/ManasRace;"),
            remap = false)
    private static ManasRace tensuraRebalanced$ownLineAwakening(TensuraRace race, ManasRaceInstance instance, LivingEntity entity, Operation<ManasRace> original) {
        // The original lookup always runs first, and its result goes to resolve as the default;
        // whatever resolve returns is the race that awakening continues with.
        return AwakeningOverrides.resolve(race, original.call(race, instance, entity));
    }
}
