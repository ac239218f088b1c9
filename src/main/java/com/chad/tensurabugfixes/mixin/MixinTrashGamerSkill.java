/*
 * Runs at the head of pressDuplication and cancels the whole call when the main-hand item's
 * registry id is on the list, so none of the duplication body runs. The checks go in order: the
 * toggle, then an empty hand, then a registry lookup and a linear scan of the list. Any early
 * return lets the press go ahead unchanged.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.skillfixes.addons.AddonTargetRules;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refuses {@code TrashGamerSkill.pressDuplication} while the main-hand item's id is on the
 * configured duplication blacklist (entries are compared trimmed), telling the player why.
 * The target mod is optional, so the mixin is {@code @Pseudo}.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.TrashGamerSkill", remap = false)
public abstract class MixinTrashGamerSkill {

    @Inject(method = "pressDuplication(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/server/level/ServerPlayer;Z)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$refuseEpItems(ManasSkillInstance instance, ServerPlayer player,
                                                 boolean idk, CallbackInfo ci) {
        if (!AscensionMiscSection.duplicationBlock()) return;
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(held.getItem());
        List<? extends String> blocked = AscensionMiscSection.duplicationBlocked();
        // With no id or no list nothing can match, so the press is allowed.
        if (id == null || blocked == null) return;
        String key = id.toString();
        for (String entry : blocked) {
            // Null entries are skipped, and only the entry is trimmed, not the key. The comparison
            // is exact and case-sensitive, so " minecraft:stone " matches the key minecraft:stone.
            if (entry != null && key.equals(entry.trim())) {
                AddonTargetRules.tell(player, "tensura_bugfixes.skillfixes.addons.duplication_refused",
                        held.getHoverName());
                // Cancelling and then returning means at most one message is sent per press, even
                // when the id is listed twice.
                ci.cancel();
                return;
            }
        }
    }
}
