// Stand-in for Minecraft's DamageSource, written for this mod's calls: a damage type with who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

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

    public String getMsgId() { return type.location().getPath(); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
