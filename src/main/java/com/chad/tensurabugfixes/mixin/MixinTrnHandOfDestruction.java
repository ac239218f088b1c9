package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.datafixers.util.Pair;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hand of Destruction — in beam mode the lasting beam is fired from the caster's eyes with the
 * configured range and no spread. With styles enabled the skill offers a second mode.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.extras.HandOfDestructionSkill", remap = false)
public abstract class MixinTrnHandOfDestruction {

    /** Two modes when styles are enabled, otherwise one. */
    public int getModes(ManasSkillInstance instance) {
        // The mode count is read from config on every call, so toggling styles takes effect
        // without a restart; with styles off only mode 0 exists.
        return TrnSkillsSection.handOfDestructionStyles() ? 2 : 1;
    }

    /**
     * Beam mode: keep the lasting-beam spawn but replace its range with the configured one
     * and drop the spread.
     */
    @WrapOperation(
        method = {
            "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            "fireBarrage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            "fireBackShot(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            "fireSwarm(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V"
        },
        at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/entity/magic/beam/BeamProjectile;spawnLastingBeam(Lnet/minecraft/world/entity/EntityType;FFIFFLnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILcom/mojang/datafixers/util/Pair;Lcom/mojang/datafixers/util/Pair;I)V"),
        remap = false
    )
    private void tensuraRebalanced$realBeam(
        EntityType<?> entityType,
        float width,
        float lifetime,
        int beams,
        float range,
        float spread,
        Vec3 color,
        LivingEntity attacker,
        ManasSkillInstance instance,
        int perfection,
        Pair<?, ?> extraData,
        Pair<?, ?> sounds,
        int target,
        Operation<Void> original
    ) {
        // Beam mode replaces the range with the configured value and forces spread to zero; width,
        // lifetime, beam count, the color vector and the rest pass through unchanged.
        if (TrnSkillsSection.handOfDestructionBeam()) {
            original.call(
                entityType, width, lifetime, beams, (float) TrnSkillsSection.handOfDestructionRange(),
                0f, color, attacker, instance, perfection, extraData, sounds, target
            );
            // Return so the stock arguments are never spawned as a second beam.
            return;
        }
        // With beam mode off the call goes through exactly as the stock code made it, in all four
        // wrapped methods.
        original.call(entityType, width, lifetime, beams, range, spread, color, attacker, instance, perfection, extraData, sounds, target);
    }
}
