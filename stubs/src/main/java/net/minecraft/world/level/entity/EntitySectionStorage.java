// Stand-in for Minecraft's EntitySectionStorage, written for this mod's calls: entity sections by chunk (one per
// chunk here, as the stand-in has no heights).
package net.minecraft.world.level.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class EntitySectionStorage<T extends EntityAccess> {
    private final Map<Long, EntitySection<T>> sections = new HashMap<>();

    /** The chunk's section, made when first asked for. */
    public EntitySection<T> getOrCreateSection(long chunkPos) {
        return sections.computeIfAbsent(chunkPos, pos -> new EntitySection<>());
    }

    /** The sections that hold entities of the chunk, none when nothing was put there. */
    public Stream<EntitySection<T>> getExistingSectionsInChunk(long chunkPos) {
        return Stream.ofNullable(sections.get(chunkPos));
    }
}
