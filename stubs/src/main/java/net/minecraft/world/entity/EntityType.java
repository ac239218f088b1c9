// Stand-in for Minecraft's EntityType, written for this mod's calls: a registered kind of entity.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("minecraft:player", Player.class);

    private final Class<T> entityClass;

    public EntityType(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /** Creates and registers a type, as the game and the mods do at startup. */
    public static <T extends Entity> EntityType<T> register(String id, Class<T> entityClass) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>(entityClass));
    }

    public Class<T> entityClass() { return entityClass; }

    public boolean is(TagKey<EntityType<?>> tag) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id != null && BuiltInRegistries.ENTITY_TYPE.isInTag(tag, id);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
