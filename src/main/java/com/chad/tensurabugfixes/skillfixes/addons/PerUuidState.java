package com.chad.tensurabugfixes.skillfixes.addons;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Per-player state arrays, keyed by UUID, with a hard cap.
 *
 * <p>When the cap is reached and a new player is added, the whole map is cleared first.
 * Null UUIDs are ignored. Not thread-safe.
 */
public final class PerUuidState {

    private static final int HARD_CAP = 4096;

    private final Map<UUID, Object[]> states = new HashMap<>();

    public Object[] get(UUID uuid) {
        return uuid == null ? null : states.get(uuid);
    }

    public void put(UUID uuid, Object[] state, boolean markDying) {
        if (uuid == null) return;
        // A dying entity's state is dropped instead of stored, whatever state is passed.
        if (markDying) {
            states.remove(uuid);
            return;
        }
        // Overwriting an existing player never clears; only a new player at 4096 entries empties
        // the map, discarding all others' state.
        if (states.size() >= HARD_CAP && !states.containsKey(uuid)) {
            states.clear();
        }
        states.put(uuid, state);
    }

    public void remove(UUID uuid) {
        if (uuid != null) states.remove(uuid);
    }

    public int size() {
        return states.size();
    }
}
