/*
 * Adds save and load of the clone's life counter under the key trb_lifeTicks while
 * PossessionSection.persistBodyTimers() is on. It also implements PossessionCloneView by
 * forwarding each interface method to a shadowed CloneEntity method, so callers of the interface
 * reach the clone's state, skill, profile and removal.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.PossessionSection;
import com.chad.tensurabugfixes.skillfixes.possession.PossessionCloneView;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.human.CloneEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.ResolvableProfile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Possession support for clone bodies: saves and loads the clone's
 * remaining life ticks, and exposes the clone through
 * {@link PossessionCloneView}.
 */
@Mixin(value = CloneEntity.class, remap = false)
public abstract class MixinCloneEntityPossession implements PossessionCloneView {

    /**
     * Shadowed as a field so the loaded value can be written back directly, without a setter.
     */
    @Shadow
    private int life;

    @Shadow
    public abstract int getLife();

    @Shadow
    public abstract boolean isStatic();

    @Shadow
    public abstract boolean isIllusion();

    @Shadow
    public abstract ManasSkillInstance getSkill();

    @Shadow
    public abstract ResolvableProfile getProfile();

    @Shadow
    public abstract void remove();

    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V",
            at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$saveLifeTicks(CompoundTag tag, CallbackInfo ci) {
        // Runs at TAIL, after the entity's own data is written. While the switch is off, nothing
        // extra is stored.
        if (PossessionSection.persistBodyTimers()) {
            tag.putInt("trb_lifeTicks", life);
        }
    }

    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V",
            at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$readLifeTicks(CompoundTag tag, CallbackInfo ci) {
        // Requires an int tag. If the key is absent or of another type, life keeps whatever the
        // original read set.
        if (PossessionSection.persistBodyTimers() && tag.contains("trb_lifeTicks",
                net.minecraft.nbt.Tag.TAG_INT)) {
            // Negative stored values are clamped. For example, -5 loads as 0, and 300 loads as
            // 300.
            life = Math.max(0, tag.getInt("trb_lifeTicks"));
        }
    }

    @Override
    public int tensuraRebalanced$life() {
        return getLife();
    }

    @Override
    public boolean tensuraRebalanced$isStatic() {
        return isStatic();
    }

    @Override
    public boolean tensuraRebalanced$isIllusion() {
        return isIllusion();
    }

    @Override
    public ManasSkillInstance tensuraRebalanced$skill() {
        return getSkill();
    }

    @Override
    public boolean tensuraRebalanced$hasPlayerProfile() {
        // True whenever a profile object is set, without checking its contents.
        return getProfile() != null;
    }

    @Override
    public void tensuraRebalanced$removeDroppingGear() {
        // Delegates to the clone's no-argument remove().
        remove();
    }
}
