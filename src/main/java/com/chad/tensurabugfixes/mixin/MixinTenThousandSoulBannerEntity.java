package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MortalCultivationSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Ten Thousand Soul Banner — the addon's own area damage field. The entity
 * query inside its damage loop is filtered so bystanders, entities owned by
 * the banner's owner and targets the owner protects are left out.
 */
@Pseudo
@Mixin(targets = "com.mortal_cultivation.entity.TenThousandSoulBannerEntity", remap = false)
public abstract class MixinTenThousandSoulBannerEntity {

    /**
     * Shadows the banner's owner id; it may be null, in which case only the bystander rule
     * applies.
     */
    @Shadow(remap = false) private UUID ownerUuid;

    /** Wraps every Level#getEntitiesOfClass(Class, AABB) call in the damage logic. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @WrapOperation(method = "handleDamageLogic()V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"),
            remap = false)
    private List tensuraRebalanced$bannerTargets(
            Level level, Class<?> cls, AABB box, Operation<List> original) {
        // The real query always runs first, so the filter only removes entries and never widens
        // the search box.
        List<? extends Entity> found = original.call(level, cls, box);
        // With the filter off, or nothing found, the original list is returned as is and no owner
        // lookup happens.
        if (!MortalCultivationSection.soulBannerFilter() || found == null || found.isEmpty()) {
            return found;
        }
        UUID owner = this.ownerUuid;
        // The owner must be online in this level for their protection rules to apply; offline
        // owners still exclude their own entities through the owner chain.
        Player ownerPlayer = owner == null ? null : level.getPlayerByUUID(owner);
        ProtectedTargets.Caster ownerProtection =
                ownerPlayer == null ? null : ProtectedTargets.forCaster(ownerPlayer);
        // An entity is dropped if it is a bystander, belongs to the owner's chain, or is protected
        // by the online owner.
        return AddonTargetRules.without(found, o -> AddonTargetRules.isBystander(o)
                || (owner != null && ProtectedTargets.ownerChain(o).contains(owner))
                || (ownerProtection != null && ownerProtection.protects(o)));
    }
}
