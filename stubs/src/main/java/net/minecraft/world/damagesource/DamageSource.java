// Stand-in for Minecraft's DamageSource, written for this mod's calls: a damage type with who caused it.
package net.minecraft.world.damagesource;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource implements TensuraDamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private ManasSkillInstance abilityInstance;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    public boolean is(ResourceKey<DamageType> key) { return type == key; }

    public boolean is(TagKey<DamageType> tag) { return DamageTypes.REGISTRY.isInTag(tag, type.location()); }

    /** The entity responsible (the shooter of a projectile, or the attacker). */
    public Entity getEntity() { return causingEntity; }

    /** The entity that dealt the damage (the projectile itself, or the attacker). */
    public Entity getDirectEntity() { return directEntity; }

    /**
     * The id's path, which Minecraft's does not always match: it returns the damage type's message
     * id.
     */
    public String getMsgId() { return type.location().getPath(); }

    /** Tensura's addition: the skill instance that caused the damage, or null. */
    @Override public ManasSkillInstance tensura$getAbilityInstance() { return abilityInstance; }

    @Override public void tensura$setAbilityInstance(ManasSkillInstance instance) { this.abilityInstance = instance; }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
