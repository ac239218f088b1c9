/*
 * When its toggle is on, filters protected entities out of the black hole's pull and blocks its
 * hits on them. The pull path wraps the entity query inside pullEntities and passes the result
 * through ProtectedTargets.without with the caster. The hit path cancels hitEntity at its head
 * with a false result when the projectile's owner protects the victim. Both hooks read the
 * VoidGodSection toggle on every call, so a change applies from the next pull or hit.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.VoidGodSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.EntityEvents;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The black hole pulls in every entity in range, protected ones
 * included, and its hits land on them too. Both stop with the
 * feature toggle.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.entity.beam.BeelzebuthBlackHoleEntity", remap = false)
public abstract class MixinBlackHoleTargetFilter {

    @WrapOperation(
            method = "pullEntities(Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntities(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private List<Entity> tensuraRebalanced$skipProtected(Level level, Entity except, AABB box,
                                                         Predicate<? super Entity> predicate,
                                                         Operation<List<Entity>> original,
                                                         @Local(argsOnly = true) LivingEntity caster) {
        // The original query always runs first with its own box and predicate, so the filter can
        // only narrow the result, never add entities.
        List<Entity> found = original.call(level, except, box, predicate);
        if (!VoidGodSection.blackHoleTargetFilter()) return found;
        // Whatever ProtectedTargets.without returns becomes the list that pullEntities goes on to
        // use.
        return ProtectedTargets.without(caster, found);
    }

    /**
     * Setting a return value at the head cancels the rest of hitEntity, so none of the original
     * hit logic runs for that victim.
     */
    @Inject(
            method = "hitEntity(Lnet/minecraft/world/entity/Entity;Lio/github/manasmods/manascore/skill/api/EntityEvents$ProjectileHitResult;)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void tensuraRebalanced$noHitOnProtected(Entity victim, EntityEvents.ProjectileHitResult result,
                                                    CallbackInfoReturnable<Boolean> cir) {
        if (!VoidGodSection.blackHoleTargetFilter()) return;
        // The cast relies on the black hole entity being a Projectile at runtime; its owner may be
        // null and is passed to the protection check as it is.
        Entity source = ((Projectile) (Object) this).getOwner();
        if (ProtectedTargets.isProtected(source, victim)) cir.setReturnValue(false);
    }
}
