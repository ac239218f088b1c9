/*
 * Checks the item's registry id against the configured denylist at the start of canDuplicate in
 * GodOfFortuneSkill, and forces false on a match; otherwise the original method decides.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Duplication denylist: items whose id is in the configured list cannot be
 * duplicated by God of Fortune.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.GodOfFortuneSkill", remap = false)
public abstract class MixinGodOfFortuneDuplication {

    @Inject(method = "canDuplicate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$epItems(ItemStack stack,
                                                CallbackInfoReturnable<Boolean> cir) {
        // When the option is off or the stack is empty, nothing is decided here and canDuplicate
        // runs as usual.
        if (!AscensionMiscSection.duplicationBlock() || stack.isEmpty()) {
            return;
        }
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        for (String configured : AscensionMiscSection.duplicationBlocked()) {
            // Entries are trimmed and compared exactly, and null entries are skipped. Example: "
            // minecraft:diamond " matches a diamond stack, while "minecraft:Diamond" does not.
            if (configured != null && itemId.equals(configured.trim())) {
                cir.setReturnValue(false);
                return;
            }
        }
    }
}
