// Stand-in for Tensura's TensuraDamageHelper, written for this mod's calls: what kind of damage a source is,
// told by the damage type's tags (the tags are the stand-in's, set by the host as data packs set them).
package io.github.manasmods.tensura.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

public final class TensuraDamageHelper {
    public static final TagKey<DamageType> MAGIC =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "magic"));
    public static final TagKey<DamageType> SOUND =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "sound"));

    private TensuraDamageHelper() {}

    public static boolean isTensuraMagic(DamageSource source) { return source.is(MAGIC); }

    public static boolean isSoundDamage(DamageSource source) { return source.is(SOUND); }
}
