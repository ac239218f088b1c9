/*
 * Adds a protection check to a breath entity's canHitEntity, with a config toggle that defaults to
 * on. The owner's ProtectedTargets.Caster is built once per game tick and owner. Each target's
 * verdict is memoized in an identity map for that tick, so a breath that tests many targets in one
 * tick asks the caster once per target.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraTargetingSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With the config toggle on, a breath no longer hits targets its
 * owner protects.
 */
@Mixin(value = BreathEntity.class, remap = false)
public abstract class MixinBreathEntityProtectedTargets {

    /**
     * Caster, owner and game time together key the cache; a change in any of them rebuilds it.
     */
    @Unique private ProtectedTargets.Caster tensuraRebalanced$caster;
    @Unique private Entity tensuraRebalanced$casterOwner;
    @Unique private long tensuraRebalanced$casterTime;
    /** Per-tick memo of protection verdicts, cleared whenever the
     *  caster is rebuilt. */
    @Unique private Map<Entity, Boolean> tensuraRebalanced$verdicts;

    @ModifyReturnValue(method = "canHitEntity(Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$spareProtected(boolean canHit, Entity target) {
        // A refusal from the original check stands. The toggle is read with true as its default.
        if (!canHit || !SkillFixesConfig.get(TensuraTargetingSection.BREATH_SPARES_PROTECTED, true)) {
            return canHit;
        }
        BreathEntity breath = (BreathEntity) (Object) this;
        Entity owner = breath.getOwner();
        // A breath without an owner has no one protecting anything, so the original true is kept.
        if (owner == null) return true;
        long now = breath.level().getGameTime();
        if (tensuraRebalanced$caster == null || now != tensuraRebalanced$casterTime
                || owner != tensuraRebalanced$casterOwner) {
            tensuraRebalanced$caster = ProtectedTargets.forCaster(owner);
            tensuraRebalanced$casterOwner = owner;
            tensuraRebalanced$casterTime = now;
            // The map is created on first use and cleared on each rebuild, so verdicts from an
            // earlier tick or another owner are never reused.
            if (tensuraRebalanced$verdicts == null) {
                tensuraRebalanced$verdicts = new IdentityHashMap<>();
            } else {
                tensuraRebalanced$verdicts.clear();
            }
        }
        // IdentityHashMap compares by reference, so each entity object is checked once per tick
        // even if its equals method is overridden.
        Boolean verdict = tensuraRebalanced$verdicts.get(target);
        if (verdict == null) {
            verdict = tensuraRebalanced$caster.protects(target);
            tensuraRebalanced$verdicts.put(target, verdict);
        }
        // A protected target gives false; any other target keeps the original true.
        return !verdict;
    }
}
