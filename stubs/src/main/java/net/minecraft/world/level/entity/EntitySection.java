// Stand-in for Minecraft's EntitySection, written for this mod's calls: the entities in one section of a chunk.
package net.minecraft.world.level.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class EntitySection<T extends EntityAccess> {
    private final List<T> entities = new ArrayList<>();

    public void add(T entity) { entities.add(entity); }

    public Stream<T> getEntities() { return List.copyOf(entities).stream(); }
}
