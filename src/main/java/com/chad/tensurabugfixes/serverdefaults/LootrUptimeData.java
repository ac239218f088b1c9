/*
 * Keeps the accumulated online time and each container's refresh boundary, held in a
 * LootrCycleClock, in the overworld's saved-data storage so that they survive restarts. get loads
 * the stored instance or creates one, load rebuilds the clock from the format-1 tag, and save
 * writes that same layout back. Every query and every mark first samples the clock, so each
 * refresh decision uses the time counted up to that moment.
 */
package com.chad.tensurabugfixes.serverdefaults;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * This manager persists Lootr's online-time observations.
 * Sampling marks data dirty only when the elapsed time changes.
 */
public final class LootrUptimeData extends SavedData {
    public static final String NAME = "tensura_bugfixes_lootr_uptime";
    /**
     * The null data-fix type means no data fixer runs on this tag when it is loaded.
     */
    private static final SavedData.Factory<LootrUptimeData> FACTORY =
            new SavedData.Factory<>(LootrUptimeData::new, LootrUptimeData::load, null);
    private final LootrCycleClock clock;

    private LootrUptimeData() {
        // A new ledger starts at zero online time with no containers. Only elapsedMillis is saved,
        // because System.nanoTime values mean nothing in another JVM.
        this(new LootrCycleClock(0L, Map.of(), System::nanoTime));
    }

    private LootrUptimeData(LootrCycleClock clock) {
        this.clock = clock;
    }

    public static LootrUptimeData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    private static LootrUptimeData load(CompoundTag tag, HolderLookup.Provider registries) {
        // Loading stops with an error here instead of falling back to zero. A fallback would start
        // a new ledger and reset every container's schedule.
        if (tag.getInt("format") != 1 || !tag.contains("elapsedMillis", Tag.TAG_LONG)) {
            throw new IllegalStateException(
                    "Unrecognized Lootr online-time ledger; preserve its world data");
        }

        Map<UUID, Long> refreshedAt = new HashMap<>();
        ListTag containers = tag.getList("containers", Tag.TAG_COMPOUND);
        for (int i = 0; i < containers.size(); i++) {
            CompoundTag container = containers.getCompound(i);
            if (!container.hasUUID("id") || !container.contains("boundaryMillis", Tag.TAG_LONG)) {
                throw new IllegalStateException("Malformed Lootr container refresh record");
            }
            // put returns the earlier value for that UUID, so a non-null result means the same
            // container was listed twice.
            if (refreshedAt.put(container.getUUID("id"), container.getLong("boundaryMillis")) != null) {
                throw new IllegalStateException("Duplicate Lootr container refresh record");
            }
        }
        // The clock constructor also rejects a negative time, and any boundary later than
        // elapsedMillis.
        return new LootrUptimeData(new LootrCycleClock(
                tag.getLong("elapsedMillis"), refreshedAt, System::nanoTime));
    }

    public void sample() {
        long before = this.clock.elapsedMillis();
        this.clock.sample();
        if (this.clock.elapsedMillis() != before) {
            this.setDirty();
        }
    }

    public long remainingTicks(UUID container, long intervalTicks) {
        this.sample();
        return this.clock.remainingTicks(container, intervalTicks);
    }

    public void markCurrentCycle(UUID container, long intervalTicks) {
        this.sample();
        this.clock.markCurrentCycle(container, intervalTicks);
        // This is marked dirty every time, because the boundary map may change even when sampling
        // added no time.
        this.setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("format", 1);
        tag.putLong("elapsedMillis", this.clock.elapsedMillis());

        ListTag containers = new ListTag();
        // refreshedAt gives a copy, so the list order follows the HashMap, and load does not rely
        // on that order.
        this.clock.refreshedAt().forEach((container, boundary) -> {
            CompoundTag record = new CompoundTag();
            record.putUUID("id", container);
            record.putLong("boundaryMillis", boundary);
            containers.add(record);
        });
        tag.put("containers", containers);
        return tag;
    }
}
