// Stand-in for Minecraft's EntityType, written for this mod's calls: a registered kind of entity.
package net.minecraft.world.entity;

import java.lang.reflect.Constructor;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("minecraft:player", Player.class);
    public static final EntityType<ItemEntity> ITEM = register("minecraft:item", ItemEntity.class);

    private final Class<T> entityClass;

    public EntityType(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /** Creates and registers a type, as the game and the mods do at startup. */
    public static <T extends Entity> EntityType<T> register(String id, Class<T> entityClass) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>(entityClass));
    }

    public Class<T> entityClass() { return entityClass; }

    /** A new entity of this type, through its class's (type, level) constructor. */
    public T create(Level level) {
        try {
            for (Constructor<?> c : entityClass.getDeclaredConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 2 && p[0] == EntityType.class && p[1].isInstance(level)) {
                    c.setAccessible(true);
                    return entityClass.cast(c.newInstance(this, level));
                }
            }
            // Null when no such constructor exists, so ITEM gives null here, while Minecraft's
            // factory builds an item entity.
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + this, e);
        }
    }

    /** Loads a saved entity: the type named by its "id", filled from the tag; empty for an unknown type. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
        Entity entity = type == null ? null : type.create(level);
        if (entity != null) entity.load(tag);
        return Optional.ofNullable(entity);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id != null && BuiltInRegistries.ENTITY_TYPE.isInTag(tag, id);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
