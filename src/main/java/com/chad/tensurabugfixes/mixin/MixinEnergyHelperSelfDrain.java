package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraTargetingSection;

import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Only drains with no source entity are changed; with a source, or with the fix disabled, the
 * original immunity check runs unchanged.
 */
@Mixin(value = EnergyHelper.class, remap = false)
public abstract class MixinEnergyHelperSelfDrain {

    /**
     * A drain without a source entity (self-inflicted) no longer grants immunity, unless the
     * target is otherwise exempt from energy drain.
     */
    @Inject(method = "hasEnergyDrainImmunity(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$selfDrainIsNotImmune(LivingEntity target, Entity source,
                                                               CallbackInfoReturnable<Boolean> cir) {
        if (source != null || !AntiSkillConfig.fixSelfDrainImmunity()) {
            // only source-less drains are handled here
            return;
        }
        // Infinite-materials holders and entity types tagged as exempt from energy drain keep
        // their immunity, so the original method decides for them.
        if (target.hasInfiniteMaterials() || target.getType().is(TensuraEntityTags.NO_ENERGY_DRAIN)) {
            return;
        }
        // A null source is passed because the drain has no attacker entity.
        if (TensuraGameRules.isLabyrinthPvpOff(target.level(), target, null)) {
            return;  // the labyrinth's own rule: no mana drain where PvP is off
        }
        // The spectator exemption follows the targeting option and defaults to on when it is
        // unset.
        if (target instanceof Player player && player.isSpectator()
                && SkillFixesConfig.get(TensuraTargetingSection.SPECTATORS_LIKE_CREATIVE, true)) {
            return;  // a spectator is treated like a creative player
        }
        // not immune: the drain applies
        cir.setReturnValue(false);
    }
}
