/*
 * Just before a chunk unload is processed, marks as removed each Tensura flying projectile in that
 * chunk that reports it should not be saved, when ProjectileCapsSection.DONT_SAVE_FLYING is
 * enabled. It streams the entities of every existing section in the chunk from the shadowed
 * section storage, collects the matches, then removes them. The injection sits at HEAD and never
 * cancels, so processChunkUnload still runs normally afterwards.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.ProjectileCapsSection;

import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When {@link ProjectileCapsSection#DONT_SAVE_FLYING} is on, discards every Tensura flying
 * projectile in an unloading chunk that would not be saved, before
 * {@code processChunkUnload} handles the chunk's sections.
 */
@Mixin(value = PersistentEntitySectionManager.class, remap = false)
public abstract class MixinPersistentEntitySectionManagerDropFlying<T extends EntityAccess> {

    /** The manager's section storage. */
    @Shadow @Final
    EntitySectionStorage<T> sectionStorage;

    @Inject(method = "processChunkUnload(J)Z", at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$dropUnsavedFlyingProjectiles(long pPos,
                                                                CallbackInfoReturnable<Boolean> cir) {
        if (!SkillFixesConfig.get(ProjectileCapsSection.DONT_SAVE_FLYING, true)) return;
        // Matches are collected with toList before any removal, so setRemoved never runs while the
        // section entity streams are still being read. Projectiles already removed are skipped and
        // are not removed twice.
        java.util.List<T> doomed = sectionStorage.getExistingSectionsInChunk(pPos)
                .flatMap(EntitySection::getEntities)
                .filter(e -> e instanceof TensuraFlyingProjectile projectile
                        && !projectile.isRemoved() && !e.shouldBeSaved())
                .toList();
        for (T proj : doomed) proj.setRemoved(Entity.RemovalReason.DISCARDED);
    }
}
