package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnCrashGuardsSection;

import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;

import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@code AmatsumaraRepeatCraftingMenu.slotsChanged} can run while {@code repeatStorage} is still
 * null (before the menu is fully constructed). In that case the method is left before its
 * {@code getPlayer()} call (gated by the menu null-guard toggle).
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.menu.AmatsumaraRepeatCraftingMenu", remap = false)
public abstract class MixinTrnAmatsumaraRepeatMenu {

    /**
     * Final in the target, but can still be observed null when slotsChanged runs during
     * construction.
     */
    @Shadow(remap = false) @Final private SpatialStorageContainer repeatStorage;

    /**
     * Injected just before getPlayer(), so work before that call still runs and only the rest is
     * skipped.
     */
    @Inject(method = "slotsChanged(Lnet/minecraft/world/Container;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/menu/AmatsumaraRepeatCraftingMenu;getPlayer()Lnet/minecraft/world/entity/player/Player;"),
            cancellable = true, remap = false)
    private void tensuraRebalanced$notYetConstructed(Container container, CallbackInfo ci) {
        // Both conditions must hold; a constructed menu always runs in full.
        if (repeatStorage == null && TrnCrashGuardsSection.menuNullGuards()) ci.cancel();
    }
}
