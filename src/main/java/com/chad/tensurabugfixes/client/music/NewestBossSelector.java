/*
 * Picks the newest key in a complete live set: each first-seen key gets the next number, and keys
 * missing from an update are forgotten. For example, updates [A,B] then [B,C] return B, then C.
 */
package com.chad.tensurabugfixes.client.music;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Newest encounter sequence wins. Complete lists are required; no-longer-seen
 * entries are removed.
 */
public final class NewestBossSelector<K> {
    private final Map<K, Long> order = new HashMap<>();
    private long sequence;

    public K update(Collection<K> liveIds) {
        order.keySet().retainAll(liveIds);
        for (K id : liveIds)
            order.computeIfAbsent(id, ignored -> ++sequence);
        return order.entrySet().stream().max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey).orElse(null);
    }

    public void clear() {
        order.clear();
        sequence = 0L;
    }
}
