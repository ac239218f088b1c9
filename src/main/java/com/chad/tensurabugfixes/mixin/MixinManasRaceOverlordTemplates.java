/*
 * Runs at the start of each race's attribute-modifier setup. On the server only, it asks the
 * overlord template helper to sync the race being applied. The sync therefore happens before the
 * race adds any modifiers.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.races.OverlordRaceTemplates;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Syncs the overlord race templates for this race on the server, before its
 * attribute modifiers are added.
 */
@Mixin(value = ManasRace.class, remap = false)
public abstract class MixinManasRaceOverlordTemplates {

    /**
     * HEAD ensures the sync runs before the race's own modifier code.
     */
    @Inject(method = "addAttributeModifiers(Lio/github/manasmods/manascore/race/api/ManasRaceInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;)V", at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$overlordTemplates(final ManasRaceInstance instance,
                                                     final LivingEntity livingEntity,
                                                     final CallbackInfo ci) {
        // A null entity or a client-side level skips only the sync; the modifiers are still added.
        if (livingEntity == null || livingEntity.level().isClientSide()) {
            return;
        }

        // The cast yields the race object itself; neither the instance nor the entity is passed
        // on.
        OverlordRaceTemplates.sync((ManasRace) (Object) this);
    }
}
