package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraMiscSection;

import io.github.manasmods.tensura.entity.magic.misc.MagicLandmineEntity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives an armed Magic Landmine a configurable lifetime, after which it is discarded.
 *
 * Also, a mine whose owner is gone targets nothing, as long as it will expire on its
 * own. Both behaviours live in the same target, which is why they're one mixin.
 */
@Mixin(value = MagicLandmineEntity.class, remap = false)
public abstract class MixinMagicLandmineLifetime {

    /**
     * Persistent-data key holding the game time at which the armed mine was first seen.
     */
    @Unique
    private static final String tensuraRebalanced$PLACED_AT = "tensura_rebalanced:placed_at";

    /**
     * This is the synced data slot holding the mine's stored charge. An empty tag means the mine
     * is not armed.
     */
    @Shadow
    @Final
    protected static EntityDataAccessor<CompoundTag> INSTANCE_TAG;

    @Shadow
    private UUID ownerUUID;

    @Shadow
    protected int triggerTimer;

    @Shadow
    public abstract Entity getOwner();

    /**
     * Runs before the mine's own tick, so a discarded mine does not go on to run its tick logic
     * that same tick.
     */
    @Inject(method = "tick()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$expire(final CallbackInfo ci) {
        // Mixin classes cannot extend the target, so the double cast gets a typed reference to the
        // entity itself.
        final Entity self = (Entity) (Object) this;
        if (self.level().isClientSide()
                // A mine that's counting down is left alone.
                || this.triggerTimer > 0
                || !SkillFixesConfig.get(TensuraMiscSection.LANDMINE_LIFETIME, true)) {
            return;
        }

        // Armed charges only – see tensuraRebalanced$expiresOnItsOwn.
        final CompoundTag instance = self.getEntityData().get(INSTANCE_TAG);
        // Unarmed mines get no timestamp, so their lifetime starts only once they are armed.
        if (instance == null || instance.isEmpty()) {
            return;
        }

        final CompoundTag persistent = self.getPersistentData();
        final long now = self.level().getGameTime();
        // The first armed tick only records the time, so expiry can happen at the earliest one
        // tick later. Persistent data is saved with the entity, so its age carries across reloads.
        if (!persistent.contains(tensuraRebalanced$PLACED_AT)) {
            persistent.putLong(tensuraRebalanced$PLACED_AT, now);
            return;
        }

        // The default is used when no value is configured. For example, placed at 1000 with
        // maxAge 12000, the mine is discarded from game time 13000 onward.
        final long maxAge = SkillFixesConfig
                .get(TensuraMiscSection.LANDMINE_MAX_AGE, TensuraMiscSection.DEF_LANDMINE_MAX_AGE);
        if (now - persistent.getLong(tensuraRebalanced$PLACED_AT) >= maxAge) {
            // ci.cancel() stops the rest of tick() from running on the removed entity.
            self.discard();
            ci.cancel();
        }
    }

    /**
     * When the owner is gone, a mine that will expire on its own treats no target as
     * a non-ally.
     */
    @Inject(method = "targetNotAlly(Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"),
            cancellable = true, remap = false)
    private void tensuraRebalanced$orphanIsInert(final Entity target,
                                                 final CallbackInfoReturnable<Boolean> cir) {
        final Entity self = (Entity) (Object) this;
        // The mine counts as orphaned only if it had an owner UUID that no longer resolves to an
        // entity. Mines that never had an owner keep their original targeting.
        if (this.ownerUUID == null
                || self.level().isClientSide()
                || this.getOwner() != null
                || !SkillFixesConfig.get(TensuraMiscSection.ORPHAN_MINES_INERT, true)) {
            return;
        }

        // An orphan that would never expire keeps its original targeting.
        if (tensuraRebalanced$expiresOnItsOwn(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Whether the mine will go away by itself: the lifetime rule is on and the mine is
     * either counting down or armed.
     */
    @Unique
    private boolean tensuraRebalanced$expiresOnItsOwn(final Entity self) {
        if (!SkillFixesConfig.get(TensuraMiscSection.LANDMINE_LIFETIME, true)) {
            // Without the lifetime rule nothing expires.
            return false;
        }

        // A mine that is counting down is about to detonate, so it counts as expiring.
        if (this.triggerTimer > 0) {
            return true;
        }

        final CompoundTag instance = self.getEntityData().get(INSTANCE_TAG);
        return instance != null && !instance.isEmpty();
    }
}
