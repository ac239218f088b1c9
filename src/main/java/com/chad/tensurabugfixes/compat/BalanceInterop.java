package com.chad.tensurabugfixes.compat;

import java.lang.reflect.Method;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.neoforged.fml.ModList;

/**
 * Optional bridge to Tensura Rebalanced. Without that mod the calls are
 * no-ops; with it, a failing reflective call throws instead of falling back
 * silently.
 */
public final class BalanceInterop {

    private BalanceInterop() {}

    public static void applySpellCooldown(Object entity, ManasSkillInstance instance, int cooldown) {
        // Without Tensura Rebalanced this returns before any reflection, so the class lookup below
        // never runs and nothing is thrown.
        if (!ModList.get().isLoaded("tensura_rebalanced")) return;
        try {
            // The class and method are looked up on every call. The parameter types must match the
            // target signature exactly or getMethod fails.
            Method apply = Class.forName("com.chad.tensurarebalanced.compat.SpellCooldowns").getMethod(
                    "apply", Object.class, ManasSkillInstance.class, int.class);
            apply.invoke(null, entity, instance, cooldown);
        } catch (ReflectiveOperationException e) {
            // Wrapped unchecked so a broken hook is loud instead of silently skipping the
            // cooldown.
            throw new IllegalStateException("Tensura balance spell hook failed", e);
        }
    }
}
