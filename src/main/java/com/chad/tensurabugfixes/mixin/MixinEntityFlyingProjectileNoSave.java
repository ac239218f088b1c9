/*
 * Makes Entity.shouldBeSaved return false for Tensura flying projectiles, so they are not written
 * to disk, when the option allows it.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.ProjectileCapsSection;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The mixin targets Entity itself, so the wrapper runs for every entity, and the instanceof check
 * narrows it down.
 */
@Mixin(value = Entity.class, remap = false)
public abstract class MixinEntityFlyingProjectileNoSave {

    /**
     * Keeps Tensura flying projectiles out of the save file when the option is enabled.
     */
    @ModifyReturnValue(method = "shouldBeSaved()Z", at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$dontSaveFlyingProjectile(boolean original) {
        // The option defaults to true when it is unset.
        if (!original || !((Object) this instanceof TensuraFlyingProjectile)
                || !SkillFixesConfig.get(ProjectileCapsSection.DONT_SAVE_FLYING, true)) {
            // Other entities, entities that were already not saved, and a disabled option all keep
            // the original answer.
            return original;
        }
        return false;
    }
}
