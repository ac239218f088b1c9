/*
 * Wraps six calls inside the Death World session helper so that each one is skipped, or its result
 * narrowed, when the Death World filter is on and ProtectedTargets reports the victim as protected
 * for the entity behind the action. Depending on what the wrapped call takes, that owner is the
 * caster, the damage source's entity, the direct entity or the attacker. When the filter is off,
 * every wrap calls the original with unchanged arguments. The target class is named by string
 * under @Pseudo, so these wraps do nothing if that class is absent.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnightmareAoeSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Spares the caster's protected targets from Death World: the fallback kill, the pull selection,
 * the per-tick hurt, spiritual and void damage, and the curse applied to inner-world guests.
 * Every wrap is gated on {@link TrnightmareAoeSection#deathWorldFilter()}.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.samael.DeathWorldSessionHelper", remap = false)
public abstract class MixinDeathWorldSession {

    /**
     * Skips the fallback {@code kill()} on a target protected for the player.
     */
    @WrapOperation(
            method = "onEntityTick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;kill()V"),
            remap = false
    )
    private static void tensuraBugFixes$noFallbackKillOnProtected(final LivingEntity guest,
                                                                  final Operation<Void> original,
                                                                  @Local final ServerPlayer caster) {
        // The config check comes first, so ProtectedTargets is consulted only while the filter is
        // on; caster is the ServerPlayer local captured at the kill call in onEntityTick.
        if (TrnightmareAoeSection.deathWorldFilter() && ProtectedTargets.isProtected(caster, guest)) return;
        // Unprotected guests, or any guest while the filter is off, still get the original kill.
        original.call(guest);
    }

    /**
     * Drops the caster's protected targets from the entities gathered when casting Death World.
     */
    @WrapOperation(
            method = "castDeathWorld(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false
    )
    private static List tensuraRebalanced$pullSkipsProtected(final ServerLevel level,
                                                             final Class cls, final AABB probe,
                                                             final Predicate predicate,
                                                             final Operation<List> original,
                                                             @Local(argsOnly = true) final ServerPlayer caster) {
        // The original query runs first with its own predicate, so filtering can only remove
        // entities from what Death World would already pull; the raw types match the
        // Operation<List> signature, hence the unchecked cast.
        @SuppressWarnings({"unchecked", "rawtypes"})
        final List<LivingEntity> unfiltered = (List<LivingEntity>) original.call(level, cls, probe, predicate);
        // filter off -> hand back the unfiltered list
        return TrnightmareAoeSection.deathWorldFilter() ? ProtectedTargets.without(caster, unfiltered) : unfiltered;
    }

    /**
     * Skips {@code hurt} on a target protected for the damage source's entity.
     */
    @WrapOperation(
            method = "onEntityTick(Lnet/neoforged/neoforge/event/tick/EntityTickEvent$Post;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false
    )
    private static boolean tensuraRebalanced$noExecuteOnProtected(final LivingEntity guest,
                                                                  final DamageSource source,
                                                                  final float amount,
                                                                  final Operation<Boolean> original) {
        // Returning false tells the caller the hurt did not land; the owner checked is the
        // source's entity, so protection follows whoever the damage is attributed to.
        if (TrnightmareAoeSection.deathWorldFilter() && ProtectedTargets.isProtected(source.getEntity(), guest)) return false;
        // Otherwise the real hurt runs and its result is passed back unchanged.
        return original.call(guest, source, amount);
    }

    /**
     * Skips direct spiritual damage on a target protected for {@code direct}.
     */
    @WrapOperation(
            method = "onEntityTick(Lnet/neoforged/neoforge/event/tick/EntityTickEvent$Post;)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/damage/TensuraDamageHelper;directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false
    )
    private static boolean tensuraRebalanced$noSpiritualOnProtected(final LivingEntity guest,
                                                                    final Entity direct,
                                                                    final DamageSource source,
                                                                    final float amount,
                                                                    final Operation<Boolean> original) {
        // Protection here is checked against the direct entity argument rather than the source's
        // entity, and false is handed back in place of the hurt result.
        if (TrnightmareAoeSection.deathWorldFilter() && ProtectedTargets.isProtected(direct, guest)) return false;
        // Unprotected guests take the spiritual damage through the original call.
        return original.call(guest, direct, source, amount);
    }

    /**
     * Skips void damage on a target protected for {@code attacker}.
     */
    @WrapOperation(
            method = "onEntityTick(Lnet/neoforged/neoforge/event/tick/EntityTickEvent$Post;)V",
            at = @At(value = "INVOKE", target = "Lcom/github/hvnbael/trnightmare/util/damage/VoidDamageHelper;dealVoidDamage(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;D)V"),
            remap = false
    )
    private static void tensuraRebalanced$noVoidOnProtected(final LivingEntity guest,
                                                            final LivingEntity attacker,
                                                            final double amount,
                                                            final Operation<Void> original) {
        // Void damage returns nothing, so skipping it simply leaves the guest untouched on this
        // call.
        if (TrnightmareAoeSection.deathWorldFilter() && ProtectedTargets.isProtected(attacker, guest)) return;
        // All arguments, including the double amount, reach the original unchanged.
        original.call(guest, attacker, amount);
    }

    /**
     * Skips the Death World curse on a guest protected for the caster.
     */
    @WrapOperation(
            method = "refreshInnerWorldGuests(Lnet/minecraft/server/MinecraftServer;Ljava/util/UUID;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE", target = "Lcom/github/hvnbael/trnightmare/main/samael/DeathWorldSessionHelper;applyDeathWorldCurse(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V"),
            remap = false
    )
    private static void tensuraRebalanced$noCurseOnProtected(final LivingEntity guest,
                                                             final LivingEntity caster,
                                                             final ManasSkillInstance instance,
                                                             final Operation<Void> original) {
        // Guests protected for the caster are not cursed when the inner-world guest list is
        // refreshed; other guests are cursed as before.
        if (TrnightmareAoeSection.deathWorldFilter() && ProtectedTargets.isProtected(caster, guest)) return;
        original.call(guest, caster, instance);
    }
}
