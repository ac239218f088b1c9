package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.github.hvnbael.trnightmare.registry.main.UniqueSkills;

import io.github.manasmods.tensura.ability.SkillUtils;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With swordSaintIncoming on, TRN's Sword Saint incoming-damage handler only runs for hits whose attacker is a living entity with
 * Sword Saint toggled on; every other hit skips it.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.handler.SwordSaintCombatHandler", remap = false)
public abstract class MixinTrnSwordSaint {

    @Inject(method = "onIncomingDamage", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraBugFixes$onlyOwnAttacks(LivingIncomingDamageEvent event, CallbackInfo ci) {
        if (!TrnSkillsSection.swordSaintIncoming()) return;

        // Non-living attackers, or no attacker at all, skip the handler too, not only attackers
        // with Sword Saint off.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)
                || !SkillUtils.isSkillToggled(attacker, UniqueSkills.SWORD_SAINT.get())) {
            ci.cancel();
        }
    }

}
