package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.Fixes151Section;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With honest-soul-messages on, the {@code SoulData} skill-grant messages only show when the skill is actually on the player's
 * sheet.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.capability.SoulData", remap = false)
public abstract class MixinTrnSoulGrantMessage {

    /**
     * Only the skill-grant message of SoulData is gated here. require = 0 means a target without
     * this method leaves the mixin unapplied instead of failing the load.
     */
    @Inject(method = "displaySkillGrant(Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/manascore/skill/api/ManasSkill;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraRebalanced$onlyIfLearned(Player player, ManasSkill skill, CallbackInfo ci) {
        tensuraRebalanced$check(player, skill, ci);
    }

    /** The resist message gets the same gate, keeping the two in step. */
    @Inject(method = "displayResistGrant(Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/manascore/skill/api/ManasSkill;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraRebalanced$resistOnlyIfLearned(Player player, ManasSkill skill, CallbackInfo ci) {
        tensuraRebalanced$check(player, skill, ci);
    }

    /**
     * Both messages share this check, so the two gates always agree. The message is cancelled only
     * when the flag is on and the player's skill storage has no instance of this skill.
     */
    private static void tensuraRebalanced$check(Player player, ManasSkill skill, CallbackInfo ci) {
        try {
            // A null player or skill, or the flag off, lets the message through unchanged.
            if (!Fixes151Section.honestSoulMessages() || player == null || skill == null) return;
            if (SkillAPI.getSkillsFrom(player).getSkill(skill).isEmpty()) ci.cancel();
        } catch (RuntimeException | LinkageError ignored) {
            // Fail open: if the check itself fails, the message is shown as before.
        }
    }
}
