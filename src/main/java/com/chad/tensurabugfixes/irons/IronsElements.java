/*
 * Turns a damage source's message id into one of four elements, and each element into the tensura
 * attribute that boosts it. Callers get null when the master toggle is off, when the matching
 * per-element toggle is off, or when the id is unknown.
 */
package com.chad.tensurabugfixes.irons;

import com.chad.tensurabugfixes.config.DefenceConfig;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Maps Iron's spell damage sources to tensura elements.
 */
public enum IronsElements {
    FIRE, ICE, LIGHTNING, ENDER;

    /** Source id → element, master toggle + per-element toggles respected. */
    public static IronsElements of(DamageSource source) {
        if (!DefenceConfig.ironsElementsEnabled)
            return null;
        // Two ids map to FIRE and two map to ENDER. For example, "fire_field" with ironsFire off
        // yields null, not FIRE.
        return switch (source.getMsgId()) {
            case "fire_magic", "fire_field" -> DefenceConfig.ironsFire ? FIRE : null;
            case "ice_magic" -> DefenceConfig.ironsIce ? ICE : null;
            case "lightning_magic" -> DefenceConfig.ironsLightning ? LIGHTNING : null;
            case "ender_magic", "dragon_breath_pool" -> DefenceConfig.ironsEnder ? ENDER : null;
            default -> null;
        };
    }

    /** The tensura boost attribute matching this element. */
    public Holder<Attribute> boost() {
        // The switch has no default and covers all four constants, so adding a constant without a
        // case here fails to compile.
        return switch (this) {
            case FIRE -> TensuraAttributes.FLAME_BOOST;
            case ICE -> TensuraAttributes.WATER_BOOST;
            case LIGHTNING -> TensuraAttributes.LIGHTNING_BOOST;
            case ENDER -> TensuraAttributes.SPACE_BOOST;
        };
    }
}
