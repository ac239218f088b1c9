/*
 * Holds the translation keys for skill-fix failure feedback, plus two helpers that deliver it.
 * actionBar shows red translated text above a player's hotbar, and failSound plays Tensura's
 * cast-fail sound at the shooter's position.
 */
package com.chad.tensurabugfixes.skillfixes;

import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SkillFixMessages {
    public static final String BEWILDER_NO_THRALLS = "tensura_bugfixes.skillfixes.bewilder.no_thralls";
    public static final String MEGIDDO_NO_SUNLIGHT = "tensura_bugfixes.skillfixes.megiddo.no_sunlight";
    public static final String MEGIDDO_EVAPORATED = "tensura_bugfixes.skillfixes.megiddo.evaporated";
    public static final String MEGIDDO_NO_TARGET = "tensura_bugfixes.skillfixes.megiddo.no_target";
    public static final String MEGIDDO_NO_CHARGE = "tensura_bugfixes.skillfixes.megiddo.no_charge";
    public static final String MEGIDDO_LENS_NO_SUNLIGHT =
        "tensura_bugfixes.skillfixes.megiddo.lens_no_sunlight";

    /**
     * This key uses Tensura's own namespace rather than this mod's prefix.
     */
    public static final String TENSURA_LOCATION_TIME = "tensura.ability.activation_failed.location_time";

    private SkillFixMessages() {
    }

    /**
     * Shooters that are not players get no message. The args fill the translation's format
     * placeholders.
     */
    public static void actionBar(LivingEntity shooter, String translationKey, Object... args) {
        if (shooter instanceof Player player) {
            player.displayClientMessage(
                Component.translatable(translationKey, args).withStyle(ChatFormatting.RED), true);
        }
    }

    public static void failSound(LivingEntity shooter) {
        // The null player argument leaves no one out, so the shooter also hears the sound, played
        // at volume 0.5 and pitch 1.
        shooter.level().playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(),
            TensuraSoundEvents.GENERIC_CAST_FAIL.get(), TensuraSkill.ABILITY_SOUND, 0.5f, 1f);
    }
}
