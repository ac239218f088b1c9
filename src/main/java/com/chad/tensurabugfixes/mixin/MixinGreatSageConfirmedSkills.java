/*
 * Replaces the unlock listener's lambda body. For a server player, the original call is handed to
 * ConfirmedSkillAnnouncements.defer together with a flag for acquisition notices. For any other
 * entity the original body is not run at all. The event result is always pass.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.rulings.ConfirmedSkillAnnouncements;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Hands GreatSage's skill unlock listener call for players to
 * {@link ConfirmedSkillAnnouncements} instead of running it directly.
 *
 * <p>Notices using the acquire_learning translation key are flagged as
 * acquisitions.
 */
@Pseudo
@Mixin(targets = "dev.dedek.greatsage.server.SkillUnlockListener", remap = false)
public abstract class MixinGreatSageConfirmedSkills {

    @WrapMethod(
        method = "lambda$register$0",
        require = 1
    )
    private static EventResult tensura$confirmAcquisition(ManasSkillInstance instance,
                                                          LivingEntity entity,
                                                          Changeable<MutableComponent> message,
                                                          Operation<EventResult> original) {
        // Non-player entities fall through to the pass result without the original ever being
        // called.
        if (entity instanceof ServerPlayer player) {
            // The flag is true only for a translatable message with the acquire_learning key; a
            // null message or any other content gives false.
            MutableComponent text = message.get();
            boolean acquisition = text != null
                    && text.getContents() instanceof TranslatableContents tc
                    && "tensura.skill.acquire_learning".equals(tc.getKey());
            // The original call is wrapped in a lambda with the same arguments; whether and when
            // it runs is left to defer.
            ConfirmedSkillAnnouncements.defer(player, instance, acquisition,
                    () -> original.call(instance, entity, message));
        }
        // The original's own EventResult is never returned, even when defer runs it.
        return EventResult.pass();
    }
}
