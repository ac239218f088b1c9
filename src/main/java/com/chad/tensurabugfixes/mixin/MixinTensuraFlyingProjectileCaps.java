/*
 * Adds extra removal rules to the projectile's shouldRemove check on the server. These are a
 * per-type distance cap measured from a stored origin, a per-type age cap, and removal when the
 * next step would land in a chunk outside the entity-ticking range. The origin is updated inside
 * shouldRemove itself, so it relies on that check being called as the projectile moves. It is
 * written to and read back from the entity's save data, so a reloaded projectile keeps its
 * starting point.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.ProjectileCapsSection;
import com.chad.tensurabugfixes.skillfixes.ProjectileCaps;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;

import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes Tensura flying projectiles that exceed their type's configured
 * travel distance or age, and projectiles about to move out of the
 * entity-ticking range.
 *
 * The origin is tracked while the launch delay runs, so distance is measured
 * from where the projectile actually starts flying.
 */
@Mixin(value = TensuraFlyingProjectile.class, remap = false)
public abstract class MixinTensuraFlyingProjectileCaps {

    @Unique private static final String TENSURA_REBALANCED$ORIGIN_TAG = "tensura_rebalanced_origin";

    /**
     * The origin is null until the first server-side shouldRemove call or a load that finds a
     * saved origin.
     */
    @Unique private Vec3 tensuraRebalanced$origin;

    @ModifyReturnValue(method = "shouldRemove()Z", at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$capsAndEdge(boolean vanilla) {
        if (vanilla) return true;
        TensuraFlyingProjectile self = (TensuraFlyingProjectile) (Object) this;
        // On the client no extra rule applies and the origin is not tracked.
        if (!(self.level() instanceof ServerLevel level)) return false;
        Vec3 now = self.position();
        // While the launch delay counts down, the origin follows the projectile, so it ends at the
        // last position seen before the delay reached zero.
        if (tensuraRebalanced$origin == null || self.getDelayTick() > 0) tensuraRebalanced$origin = now;

        if (SkillFixesConfig.get(ProjectileCapsSection.ENABLED, true)) {
            ProjectileCaps.Cap cap = ProjectileCaps.capFor(self.getType());
            if (cap != null) {
                // Both sides are squared distances. With maxBlocksSq 4096 (64 blocks), a
                // projectile 65 blocks away gives 4225 and is removed. A cap of zero or less turns
                // each check off, and the age check requires strictly more ticks than the cap.
                if (cap.maxBlocksSq() > 0 && now.distanceToSqr(tensuraRebalanced$origin) > cap.maxBlocksSq()) return true;
                if (cap.maxAgeTicks() > 0 && self.getAge() > cap.maxAgeTicks()) return true;
            }
        }

        if (SkillFixesConfig.get(ProjectileCapsSection.DISCARD_AT_SIMULATION_EDGE, true)) {
            // Position plus one tick of motion predicts the next step. For example, ahead.x 31.9
            // falls in chunk 1 and 32.0 in chunk 2.
            Vec3 ahead = now.add(self.getDeltaMovement());
            long chunk = ChunkPos.asLong(SectionPos.blockToSectionCoord(ahead.x),
                    SectionPos.blockToSectionCoord(ahead.z));
            if (!level.getChunkSource().chunkMap.getDistanceManager().inEntityTickingRange(chunk)) return true;
        }
        return false;
    }

    /** Persists the origin so the distance cap survives a reload. */
    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$saveOrigin(CompoundTag nbt, CallbackInfo ci) {
        Vec3 origin = tensuraRebalanced$origin;
        if (origin == null || !SkillFixesConfig.get(ProjectileCapsSection.ENABLED, true)) return;
        ListTag point = new ListTag();
        point.add(DoubleTag.valueOf(origin.x));
        point.add(DoubleTag.valueOf(origin.y));
        point.add(DoubleTag.valueOf(origin.z));
        nbt.put(TENSURA_REBALANCED$ORIGIN_TAG, point);
    }

    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$readOrigin(CompoundTag nbt, CallbackInfo ci) {
        // A missing or wrongly typed tag, or a list without exactly three doubles, leaves the
        // origin null. The next shouldRemove then restarts it at the current position.
        if (!nbt.contains(TENSURA_REBALANCED$ORIGIN_TAG, Tag.TAG_LIST)) return;
        ListTag point = nbt.getList(TENSURA_REBALANCED$ORIGIN_TAG, Tag.TAG_DOUBLE);
        if (point.size() == 3) tensuraRebalanced$origin = new Vec3(point.getDouble(0), point.getDouble(1), point.getDouble(2));
    }
}
