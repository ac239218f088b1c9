/*
 * Runs after ExistenceStorage.enterHarvestFestival. When a server player has no harvest tick
 * running afterwards and their soul trait is Evil, it sends them a chat message. The outcome of
 * the call is not changed.
 */
package com.chad.tensurabugfixes.mixin;

import com.github.hvnbael.trnightmare.capability.ISoulData;
import com.github.hvnbael.trnightmare.capability.SoulTrait;

import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells a player with the Evil soul trait why no Harvest Festival started.
 */
@Mixin(value = ExistenceStorage.class, remap = false)
public abstract class MixinHarvestFestivalRefusal {

    /**
     * Injecting at TAIL lets the check see the state that enterHarvestFestival left behind.
     */
    @Inject(method = "enterHarvestFestival", at = @At("TAIL"), require = 1)
    private static void twom$explainSoulRefusal(IExistence capability,
                                                 LivingEntity living,
                                                 CallbackInfo ci) {
        // Refused = not in a festival afterwards.
        if (!(living instanceof ServerPlayer sp)) return;
        // A harvest tick above 0 means the festival is running; zero or below counts as a refusal.
        if (capability.getHarvestTick() > 0) return;
        ISoulData soulData = ISoulData.get(sp);
        // Refusals for any other soul trait send no message.
        if (soulData.getSoulTrait() ==
                SoulTrait.EVIL) {
            sp.sendSystemMessage(Component
                    .literal("Your Evil soul trait prevents a Harvest Festival. Your souls were not spent."));
        }
    }
}
