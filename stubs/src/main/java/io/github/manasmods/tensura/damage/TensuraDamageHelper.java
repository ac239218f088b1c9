// Stand-in for Tensura's TensuraDamageHelper, written for this mod's calls: what kind of damage a source is,
// told by the damage type's tags (the tags are the stand-in's, set by the host as data packs set them).
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraDamageHelper {
    public static final TagKey<DamageType> MAGIC =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "magic"));
    public static final TagKey<DamageType> SOUND =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "sound"));
    public static final TagKey<DamageType> FIRE =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "fire"));
    public static final TagKey<DamageType> WATER =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "water"));
    public static final TagKey<DamageType> EARTH =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "earth"));
    public static final TagKey<DamageType> POISON =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "poison"));
    public static final TagKey<DamageType> PHYSICAL =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "physical"));

    private TensuraDamageHelper() {}

    public static boolean isTensuraMagic(DamageSource source) { return source.is(MAGIC); }

    public static boolean isSoundDamage(DamageSource source) { return source.is(SOUND); }

    public static boolean isFireDamage(DamageSource source) { return source.is(FIRE); }

    public static boolean isWaterDamage(DamageSource source) { return source.is(WATER); }

    public static boolean isEarthDamage(DamageSource source) { return source.is(EARTH); }

    public static boolean isPoison(DamageSource source) { return source.is(POISON); }

    public static boolean isPhysicalAttack(DamageSource source) { return source.is(PHYSICAL); }

    /** A source of the damage type caused by the entity, carrying the skill instance it came from. */
    public static DamageSource getAbilityDamageSource(ResourceKey<DamageType> type, LivingEntity entity,
            ManasSkillInstance instance) {
        DamageSource source = new DamageSource(type, entity, entity);
        source.tensura$setAbilityInstance(instance);
        return source;
    }
}
