package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraTargetingSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.entity.magic.barrier.MegiddoBubbleEntity;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Who the Megiddo lens will pick – see {@link TensuraTargetingSection} for the
 * settings.
 *
 * The {@code shouldTarget} hook only narrows vanilla's verdict: armor stands,
 * villagers and the owner's protected targets can be refused on top of it.
 *
 * The beam tick's first entity scan also drops the owner's protected targets
 * (see {@link ProtectedTargets}).
 */
@Mixin(value = MegiddoBubbleEntity.class, remap = false)
public abstract class MixinMegiddoBubbleTargets {

    /**
     * This runs on the original result, so it can only turn true into false and never adds
     * targets.
     */
    @ModifyReturnValue(method = "shouldTarget(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$autoTargetFilter(final boolean vanillaVerdict,
                                                       final LivingEntity target) {
        if (!vanillaVerdict) {
            return false;
        }

        if (target instanceof ArmorStand
                && SkillFixesConfig.get(TensuraTargetingSection.MEGIDDO_SKIP_ARMOR_STANDS, true)) {
            return false;
        }

        if (target instanceof AbstractVillager
                && SkillFixesConfig.get(TensuraTargetingSection.MEGIDDO_SKIP_VILLAGERS, false)) {
            return false;
        }

        // Without an owner, nobody is protected, so the original verdict stands.
        if (SkillFixesConfig.get(TensuraTargetingSection.MEGIDDO_SPARES_PROTECTED, true)) {
            final Entity owner = ((Projectile) (Object) this).getOwner();
            return owner == null || !ProtectedTargets.isProtected(owner, target);
        }

        return true;
    }

    /**
     * Removes the owner's protected targets from the first entity scan in
     * {@code tick()}. Without an owner the list is left as it is.
     */
    @ModifyExpressionValue(
            method = "tick()V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass("
                            + "Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;"
                            + "Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 0),
            require = 1,
            allow = 1,
            remap = false
    )
    private List<LivingEntity> tensuraRebalanced$beamPathFilter(final List<LivingEntity> path) {
        // An empty list is returned as is, skipping the owner lookup.
        if (path.isEmpty() || !SkillFixesConfig.get(TensuraTargetingSection.MEGIDDO_SPARES_PROTECTED, true)) {
            return path;
        }

        // Without an owner, the original list is returned unchanged.
        final Entity owner = ((Projectile) (Object) this).getOwner();
        return owner == null ? path : ProtectedTargets.without(owner, path);
    }
}
