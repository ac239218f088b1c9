package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.JestersSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Imprisoned Jester's Explosive Goodbye: the caster dies for real instead of only having its health set to zero,
 * protected targets are kept out of the blast, and only spirit damage that landed is recorded.
 */
@Mixin(targets = "com.simplygray.tensuraaddon.skill.ImprisonedJesterSkill", remap = false)
@Pseudo
@SuppressWarnings("unused")
public abstract class MixinImprisonedJesterSkill {

    /**
     * Replaces a zero-health write on a living caster with a generic kill; the original write still runs when the
     * kill neither lands nor leaves the caster dead.
     */
    @WrapOperation(method = "pressExplosiveGoodbye(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;setHealth(F)V"),
            remap = false)
    private void tensuraRebalanced$realDeath(ServerPlayer player, float health, Operation<Void> original) {
        // Any non-zero health write, or a caster already dead, goes through unchanged, so only the
        // lethal zero write is replaced.
        if (!JestersSection.realDeath() || health > 0.0F || !player.isAlive()) {
            original.call(player, health);
            return;
        }
        // Clear the hurt cooldown so the kill is not swallowed by it.
        player.invulnerableTime = 0;
        // Float.MAX_VALUE makes sure the kill overwhelms any health pool; if the hurt lands, the
        // zero write is skipped.
        if (player.hurt(player.damageSources().genericKill(), Float.MAX_VALUE)) return;
        // A hurt that returned false but still left the caster dead needs no fallback.
        if (!player.isAlive() || player.isDeadOrDying()) return;
        // Fallback, e.g. when the damage was cancelled, so the caster still ends at zero health as
        // before.
        original.call(player, health);
    }

    /** Drops protected targets from the blast's target list. */
    @WrapOperation(method = "pressExplosiveGoodbye(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List tensuraRebalanced$blastTargets(Level level, Class type, AABB box, Predicate predicate,
                                                Operation<List> original,
                                                @Local(argsOnly = true) ServerPlayer player) {
        List targets = original.call(level, type, box, predicate);
        // The caster is passed as the reference for deciding which targets are protected.
        return JestersSection.goodbyeAllyFilter() ? ProtectedTargets.without(player, targets) : targets;
    }

    /** Remembers whether the spirit damage landed, for the recording call that follows. */
    @WrapOperation(method = "pressExplosiveGoodbye(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/damage/TensuraDamageHelper;directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;F)Z"),
            remap = false)
    private boolean tensuraRebalanced$rememberLanded(LivingEntity target, Entity source, float amount, Operation<Boolean> original,
                                                     @Share("trbSpiritLanded") LocalBooleanRef landed) {
        boolean result = original.call(target, source, amount);
        // The shared flag is per call of the method, so it holds the result of the most recent
        // spiritual hit.
        landed.set(result);
        return result;
    }

    @WrapOperation(method = "pressExplosiveGoodbye(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/simplygray/tensuraaddon/skill/ImprisonedJesterSkill;recordSpiritDamageDealt(Lnet/minecraft/server/level/ServerPlayer;F)V"),
            remap = false)
    private void tensuraRebalanced$countLandedOnly(ServerPlayer player, float amount, Operation<Void> original,
                                                   @Share("trbSpiritLanded") LocalBooleanRef landed) {
        // The flag starts false, so a record call with no hit before it is dropped when the
        // setting is on.
        if (!JestersSection.countLandedOnly() || landed.get()) {
            original.call(player, amount);
        }
    }
}
