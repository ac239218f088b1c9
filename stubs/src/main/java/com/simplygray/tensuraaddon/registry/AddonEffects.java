// Stand-in for the Tensura addon's AddonEffects, written for this mod's calls: the addon's registered effects.
package com.simplygray.tensuraaddon.registry;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class AddonEffects {
    private static final Registrar<MobEffect> EFFECTS = new Registrar<>(BuiltInRegistries.MOB_EFFECT);

    public static final RegistrySupplier<MobEffect> BLEEDING = EFFECTS.register(
            ResourceLocation.fromNamespaceAndPath("tensuraaddon", "bleeding"), () -> new MobEffect(MobEffectCategory.HARMFUL));

    private AddonEffects() {}
}
