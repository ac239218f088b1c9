// Stand-in for Tensura's TensuraMobEffects, written for this mod's calls.
package io.github.manasmods.tensura.registry.effect;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Registers each effect as a bare MobEffect with only its category and no behaviour of its own;
 * getReference looks the effect up by id and throws when it is absent.
 */
public final class TensuraMobEffects {
    private static final Registrar<MobEffect> EFFECTS = new Registrar<>(BuiltInRegistries.MOB_EFFECT);

    public static final RegistrySupplier<MobEffect> INSTANT_REGENERATION = register("instant_regeneration", MobEffectCategory.BENEFICIAL);
    public static final RegistrySupplier<MobEffect> ENERGY_BLOCKADE = register("energy_blockade", MobEffectCategory.HARMFUL);
    public static final RegistrySupplier<MobEffect> MAD_OGRE = register("mad_ogre", MobEffectCategory.NEUTRAL);
    public static final RegistrySupplier<MobEffect> MAGIC_INTERFERENCE = register("magic_interference", MobEffectCategory.HARMFUL);
    public static final RegistrySupplier<MobEffect> MOVEMENT_INTERFERENCE = register("movement_interference", MobEffectCategory.HARMFUL);
    public static final RegistrySupplier<MobEffect> RAMPAGE = register("rampage", MobEffectCategory.NEUTRAL);
    public static final RegistrySupplier<MobEffect> SEVERANCE_BLADE = register("severance_blade", MobEffectCategory.HARMFUL);
    public static final RegistrySupplier<MobEffect> SPATIAL_BLOCKADE = register("spatial_blockade", MobEffectCategory.HARMFUL);

    private TensuraMobEffects() {}

    private static RegistrySupplier<MobEffect> register(String name, MobEffectCategory category) {
        return EFFECTS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new MobEffect(category));
    }

    public static Holder<MobEffect> getReference(RegistrySupplier<MobEffect> effect) {
        return BuiltInRegistries.MOB_EFFECT.getHolder(effect.getId()).orElseThrow();
    }
}
