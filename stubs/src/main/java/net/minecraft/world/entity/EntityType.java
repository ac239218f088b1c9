// Stand-in for Minecraft's EntityType, written for this mod's calls: a registered kind of entity.
package net.minecraft.world.entity;

public final class EntityType<T> {
    private final Class<T> entityClass;

    public EntityType(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<T> entityClass() { return entityClass; }
}
