package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.MortalCultivationSection;
import com.chad.tensurabugfixes.skillfixes.addons.MysticDaoCleanup;
import com.chad.tensurabugfixes.skillfixes.addons.PerUuidState;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mortal_cultivation.entity.TaoistArrayEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Cultivating the Mystic Dao: per-caster hover state.
 *
 * <p>The skill keeps its hover state in fields of the shared skill
 * instance, so several casters would share it. On the server, those
 * fields are swapped with the caster's own snapshot around every
 * {@code onHeld} and {@code onRelease} call. A snapshot is dropped when
 * the caster neither hovers nor has an array.</p>
 */
@Pseudo
@Mixin(targets = "com.mortal_cultivation.ability.skill.extra.CultivatingTheMysticDaoSkill",
        remap = false)
public abstract class MixinCultivatingTheMysticDaoSkill {

    /**
     * The state is static and keyed by entity UUID, so it is shared across all skill instances and
     * outlives any single call.
     */
    @Unique
    private static final PerUuidState TRB$STATE = new PerUuidState();

    @Shadow(remap = false) private TaoistArrayEntity currentArray;

    @Shadow(remap = false) private Vec3 lastPlayerPosition;

    @Shadow(remap = false) private int arrayCreationAttempts;

    @Shadow(remap = false) private int ticksSinceLastCheck;

    @Shadow(remap = false) private Double fixedHoverHeight;

    @Shadow(remap = false) private Vec3 fixedHoverPosition;

    @Shadow(remap = false) private boolean isHovering;

    /** Load this holder's snapshot into the singleton fields. Returns
     * whether a swap happened (the caller restores only if so). */
    @Unique
    private boolean tensuraRebalanced$swapIn(LivingEntity entity) {
        // Nothing is swapped on the client or with the switch off. The shared fields are then used
        // directly, as the skill does unmodified.
        if (entity == null || entity.level().isClientSide() || !MortalCultivationSection.perCasterState()) {
            return false;
        }
        Object[] saved = TRB$STATE.get(entity.getUUID());
        // A caster with no snapshot starts from a cleared state, so it never inherits another
        // caster's hover or array.
        if (saved == null) {
            currentArray = null;
            lastPlayerPosition = null;
            arrayCreationAttempts = 0;
            ticksSinceLastCheck = 0;
            fixedHoverHeight = null;
            fixedHoverPosition = null;
            isHovering = false;
        } else {
            // The snapshot index order must match the array built in swapOut.
            currentArray = (TaoistArrayEntity) saved[0];
            lastPlayerPosition = (Vec3) saved[1];
            arrayCreationAttempts = (Integer) saved[2];
            ticksSinceLastCheck = (Integer) saved[3];
            fixedHoverHeight = (Double) saved[4];
            fixedHoverPosition = (Vec3) saved[5];
            isHovering = (Boolean) saved[6];
        }
        return true;
    }

    /** Persist the singleton fields (possibly cleared by the hold
     * just run) back into this holder's snapshot. */
    @Unique
    private void tensuraRebalanced$swapOut(LivingEntity entity) {
        // An idle caster is one with no hover and no array. Idle is passed to PerUuidState, where
        // the snapshot can be dropped.
        boolean idle = !isHovering && currentArray == null;
        TRB$STATE.put(entity.getUUID(), new Object[]{
                currentArray,
                lastPlayerPosition,
                arrayCreationAttempts,
                ticksSinceLastCheck,
                fixedHoverHeight,
                fixedHoverPosition,
                isHovering
        }, idle);
    }

    /** At the start of a new hold, discards an array still left in the
     * caster's snapshot and forgets the snapshot. */
    @Unique
    private void tensuraRebalanced$dropStaleState(LivingEntity entity) {
        if (entity == null || entity.level().isClientSide() || !MortalCultivationSection.perCasterState()) {
            return;
        }
        Object[] saved = TRB$STATE.get(entity.getUUID());
        if (saved == null) {
            return;
        }
        // A leftover array from an earlier hold is discarded so it is not orphaned once the
        // snapshot is forgotten.
        if (saved[0] instanceof Entity array && !array.isRemoved()) {
            array.discard();
        }
        TRB$STATE.remove(entity.getUUID());
    }

    @WrapMethod(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;I)Z",
            remap = false)
    private boolean tensuraRebalanced$held(ManasSkillInstance instance, LivingEntity entity,
                                           int ticksHeld, Operation<Boolean> original) {
        // ticksHeld of 0 marks a new hold, so any state from an earlier hold is cleared first.
        if (ticksHeld == 0) {
            tensuraRebalanced$dropStaleState(entity);
        }
        boolean swapped = tensuraRebalanced$swapIn(entity);
        try {
            return original.call(instance, entity, ticksHeld);
        } finally {
            // swapOut runs in finally, so the caster's state is saved even when the original
            // throws. It runs only after a successful swapIn.
            if (swapped) {
                tensuraRebalanced$swapOut(entity);
            }
            if (entity != null && !entity.level().isClientSide()) {
                // isHovering is read after swapOut and still holds this caster's value, because
                // swapOut does not reset the fields.
                MysticDaoCleanup.mark(entity, isHovering);
            }
        }
    }

    @WrapMethod(
            method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;I)V",
            remap = false)
    private void tensuraRebalanced$released(ManasSkillInstance instance, LivingEntity entity,
                                            int ticksHeld, Operation<Void> original) {
        boolean swapped = tensuraRebalanced$swapIn(entity);
        try {
            original.call(instance, entity, ticksHeld);
        } finally {
            if (swapped) {
                tensuraRebalanced$swapOut(entity);
            }
            if (entity != null && !entity.level().isClientSide()) {
                // A release always marks the caster as not hovering.
                MysticDaoCleanup.mark(entity, false);
            }
        }
    }
}
