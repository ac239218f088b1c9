package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.ProgressionConfig;
import com.chad.tensurabugfixes.progression.SoulEnergyAccess;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses a player's learn at the head of {@code learnSkill} when Mysticism is loaded and
 * {@link SoulEnergyAccess#soulEnergyRefusal} reports a refusal; the refusal is shown to the player.
 *
 * <p>Server side only, and only while {@link ProgressionConfig#soulEnergyPrecheckEnabled()} is on.
 * If the check itself fails, the learn goes ahead untouched.</p>
 */
@Mixin(value = SkillStorage.class, remap = false)
public abstract class MixinSkillStorageSoulEnergyPrecheck {

    /**
     * Gives the owner whose learn is being checked. Anything that is not a Player skips the check.
     */
    @Shadow public abstract LivingEntity getOwner();

    @Inject(method = "learnSkill(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
            "Lnet/minecraft/network/chat/MutableComponent;)Z", at = @At("HEAD"), cancellable = true,
            require = 1)
    private void tensuraRebalanced$refuseBeforeAnyoneCharges(ManasSkillInstance skill,
                                                             MutableComponent prefix,
                                                             CallbackInfoReturnable<Boolean> cir) {
        if (!ProgressionConfig.soulEnergyPrecheckEnabled()) return;
        // Only the server decides. Client-side storages and non-player owners learn unchecked.
        if (!(getOwner() instanceof Player player) || player.level().isClientSide()) return;
        final Component refusal;
        try {
            // The load check sits inside the try, so Mysticism's classes are touched only when it
            // is present, and a linkage failure lets the learn through.
            if (!ModList.get().isLoaded("mysticism")) return;
            refusal = SoulEnergyAccess.soulEnergyRefusal(player, skill);
        } catch (final RuntimeException | LinkageError e) {
            // Catching LinkageError as well covers missing or changed Mysticism classes, not just
            // runtime errors.
            return; // never refuse a learn because of our own failure
        }
        if (refusal == null) return;

        // Passing false puts the refusal in chat instead of the action bar. The learn then returns
        // false before the original body runs.
        player.displayClientMessage(refusal, false);
        cir.setReturnValue(false);
    }
}
