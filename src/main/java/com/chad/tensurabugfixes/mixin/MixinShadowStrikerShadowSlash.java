package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.tensura.ShadowSlashCleanup;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.ShadowStrikerSkill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Shadow Slash needs a target.
 *
 * <p>Server side and while {@link ShadowSlashCleanup#enabled()} is on: a player pressing the last mode
 * (index {@code modes - 1}, when there are more than three modes) without a live target within 30
 * blocks gets the "not targeted" message and the press does not run. Every press that does run is
 * followed by {@link ShadowSlashCleanup#removeLeftover(LivingEntity)}, even if it throws.</p>
 */
@Mixin(value = ShadowStrikerSkill.class, remap = false)
public abstract class MixinShadowStrikerShadowSlash {

    /**
     * Wrapping the whole method rather than injecting at its head lets the cleanup run in a
     * finally block, even when the original press throws.
     */
    @WrapMethod(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            remap = false
    )
    private void tensuraRebalanced$shadowSlashNeedsTarget(ManasSkillInstance skill, LivingEntity entity,
                                                          int slotIndex, int mode,
                                                          Operation<Void> original) {
        // Client presses and the disabled switch pass straight through, with no target check and
        // no cleanup.
        if (!ShadowSlashCleanup.enabled() || entity.level().isClientSide()) {
            original.call(skill, entity, slotIndex, mode);
            return;
        }
        final int modes = ((ShadowStrikerSkill) (Object) this).getModes(skill);
        // The target check applies only to players and only when there are at least four modes.
        // With 5 modes, only mode 4 is checked.
        if (entity instanceof Player player && modes > 3 && mode == modes - 1) {
            final LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 30.0, false);
            if (target == null || !target.isAlive()) {
                player.displayClientMessage(Component.translatable("tensura.targeting.not_targeted")
                        .withStyle(ChatFormatting.RED), true);
                // A refused press never calls the original, so no leftover cleanup runs for it.
                return;
            }
        }
        try {
            original.call(skill, entity, slotIndex, mode);
        } finally {
            ShadowSlashCleanup.removeLeftover(entity);
        }
    }
}
