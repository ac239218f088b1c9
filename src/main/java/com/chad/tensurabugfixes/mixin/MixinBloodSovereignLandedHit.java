/*
 * When the damage-cancellation toggle is on, moves Blood Sovereign's melee effects from the
 * incoming-damage stage to after damage has been applied. onMeleeHit is cancelled at its head. A
 * static listener on LivingDamageEvent.Post then applies bleeding and lifesteal, but only when
 * more than zero damage actually landed. Both hooks read the same toggle: with it off, the
 * original handler runs and the listener returns at once. The listener is added on the first
 * construction of the skill, guarded by a static flag.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.skillfixes.addons.BloodSovereignHitRules;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.simplygray.tensuraaddon.AddonSkillConfig;
import com.simplygray.tensuraaddon.registry.AddonEffects;
import com.simplygray.tensuraaddon.skill.BloodSovereignSkill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With the damage-cancellation fix on, Blood Sovereign's melee
 * response (bleeding on the victim, lifesteal for the wielder) moves
 * from the incoming-damage hook to a post-damage listener, so a blow
 * that deals no damage grants nothing. The listener is registered
 * once, on the first construction of the skill.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.BloodSovereignSkill", remap = false)
public abstract class MixinBloodSovereignLandedHit {

    /**
     * Static and shared by every instance. It is set on the first constructor return so that later
     * constructions do not register the listener again.
     */
    @Unique
    private static boolean tensuraBugFixes$registered;

    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void tensuraBugFixes$register(CallbackInfo ci) {
        if (tensuraBugFixes$registered) return;
        tensuraBugFixes$registered = true;
        NeoForge.EVENT_BUS.addListener(MixinBloodSovereignLandedHit::tensuraBugFixes$landed);
    }

    @Inject(method = "onMeleeHit", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$defer(LivingIncomingDamageEvent event, CallbackInfo ci) {
        // Cancelling skips the whole original handler while the toggle is on, and the listener
        // below supplies the effects instead.
        if (AscensionMiscSection.respectDamageCancellation()) ci.cancel();
    }

    @Unique
    private static void tensuraBugFixes$landed(LivingDamageEvent.Post event) {
        // The toggle is checked again here because the listener stays registered after the toggle
        // is turned off, and the original and the replacement must not both fire.
        if (!AscensionMiscSection.respectDamageCancellation()) return;
        if (!AddonSkillConfig.BLOOD_SOVEREIGN_ENABLED.get()) return;
        // Zero or negative final damage, for example from a fully absorbed or cancelled blow,
        // grants no bleeding and no lifesteal.
        if (event.getNewDamage() <= 0) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        // The player must be both the attacker and the direct source, so damage from a projectile
        // credited to the player is skipped.
        if (event.getSource().getDirectEntity() != player) return;
        if (ProtectedTargets.isProtected(player, event.getEntity())) return;
        // Takes the first learned Blood Sovereign instance that is toggled on. The Object cast
        // lets the instanceof check compile against the skill class.
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(potential -> (Object) potential.getSkill() instanceof BloodSovereignSkill && potential.isToggled())
                .findFirst().orElse(null);
        if (instance == null) return;
        // Duration turns seconds into ticks at 20 per second, so 5 becomes 100. The level is made
        // zero-based, so config level 1 gives amplifier 0.
        event.getEntity().addEffect(new MobEffectInstance(
                BuiltInRegistries.MOB_EFFECT.wrapAsHolder(AddonEffects.BLEEDING.get()),
                AddonSkillConfig.BS_BLEED_SECONDS.get() * 20,
                AddonSkillConfig.BS_BLEED_LEVEL.get() - 1));
        // Healing is computed from the damage actually dealt and the configured lifesteal value.
        player.heal(BloodSovereignHitRules.healing(event.getNewDamage(), AddonSkillConfig.BS_LIFESTEAL.get()));
    }
}
