// Stand-in for blensura's SubspaceIslandAssignments, written for this mod's calls: the Subspace island slot of
// each owner, saved with the world.
package dev.ben.blensura.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class SubspaceIslandAssignments extends SavedData {
    private static final String NAME = "blensura_subspace_islands";
    private static final SavedData.Factory<SubspaceIslandAssignments> FACTORY =
            new SavedData.Factory<>(SubspaceIslandAssignments::new, SubspaceIslandAssignments::load, null);

    /** Owner to island slot; the mod reads and writes it through its accessor mixin. */
    private final Map<UUID, Integer> slots = new HashMap<>();

    public static SubspaceIslandAssignments get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    private static SubspaceIslandAssignments load(CompoundTag tag, HolderLookup.Provider registries) {
        SubspaceIslandAssignments data = new SubspaceIslandAssignments();
        CompoundTag saved = tag.getCompound("slots");
        for (String owner : saved.getAllKeys()) data.slots.put(UUID.fromString(owner), saved.getInt(owner));
        return data;
    }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag saved = new CompoundTag();
        slots.forEach((owner, slot) -> saved.putInt(owner.toString(), slot));
        tag.put("slots", saved);
        return tag;
    }
}
