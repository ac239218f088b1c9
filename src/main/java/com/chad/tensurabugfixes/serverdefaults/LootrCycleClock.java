package com.chad.tensurabugfixes.serverdefaults;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * This class tracks Lootr's refresh schedule by accumulated online time.
 * It stores, per container, the start of the cycle in which it was last refreshed.
 */
public final class LootrCycleClock {
    private final LongSupplier nanos;
    private final Map<UUID, Long> refreshedAt;
    private long elapsedMillis;
    private long lastNanos;
    private long remainderNanos;

    /**
     * The saved boundaries must lie within 0..elapsedMillis, so a ledger whose elapsed time went
     * backwards is rejected rather than loaded.
     */
    public LootrCycleClock(long elapsedMillis, Map<UUID, Long> refreshedAt, LongSupplier nanos) {
        if (elapsedMillis < 0) throw new IllegalArgumentException("Negative saved online time");
        this.elapsedMillis = elapsedMillis;
        this.refreshedAt = new HashMap<>(refreshedAt);
        this.nanos = nanos;
        // The baseline is taken at construction, so time before this JVM started is never counted;
        // only saved elapsedMillis carries over.
        this.lastNanos = nanos.getAsLong();
        for (long boundary : this.refreshedAt.values()) {
            if (boundary < 0 || boundary > elapsedMillis) {
                throw new IllegalArgumentException("Invalid saved Lootr refresh boundary");
            }
        }
    }

    /** Advance the online timer by the monotonic time observed for this JVM. */
    public void sample() {
        long now = this.nanos.getAsLong();
        long delta = now - this.lastNanos;
        this.lastNanos = now;
        // A zero or backward reading advances nothing, but lastNanos still moves so the next delta
        // starts from it.
        if (delta <= 0L) return;

        // Sub-millisecond parts are carried in remainderNanos; for example, a remainder of 600000
        // plus a delta of 1500000 gives 1 + (600000+500000)/1000000 = 2 ms with 100000 left over.
        long elapsed = (delta / 1_000_000L) + ((this.remainderNanos + delta % 1_000_000L) / 1_000_000L);
        // addExact throws on overflow instead of wrapping the saved online time to a negative
        // value.
        this.elapsedMillis = Math.addExact(this.elapsedMillis, elapsed);
        this.remainderNanos = (this.remainderNanos + delta % 1_000_000L) % 1_000_000L;
    }

    public long elapsedMillis() {
        return this.elapsedMillis;
    }

    public Map<UUID, Long> refreshedAt() {
        return Map.copyOf(this.refreshedAt);
    }

    /**
     * Return `-1` for an unrecorded container while still in the first cycle.
     * Otherwise return zero for an expired cycle or the current whole-tick remainder.
     */
    public long remainingTicks(UUID container, long intervalTicks) {
        long intervalMillis = intervalMillis(intervalTicks);
        // cycleStart is elapsedMillis rounded down to a multiple of the interval; with an interval
        // of 1000 ms and 2350 ms elapsed it is 2000.
        long cycleStart = this.elapsedMillis - this.elapsedMillis % intervalMillis;
        Long last = this.refreshedAt.get(container);
        // A container never marked counts as expired once the first cycle has ended, but reports
        // -1 while still inside it.
        if (last == null) return cycleStart == 0L ? -1L : 0L;
        if (last < cycleStart) return 0L;

        long remaining = intervalMillis - this.elapsedMillis % intervalMillis;
        // This rounds up to whole 50 ms ticks, so 1 to 50 ms left reports 1 tick and never 0
        // before expiry.
        return (remaining + 49L) / 50L;
    }

    public void markCurrentCycle(UUID container, long intervalTicks) {
        long intervalMillis = intervalMillis(intervalTicks);
        // The stored value is the cycle start, not the current time, so every container marked in
        // one cycle expires at the same boundary.
        this.refreshedAt.put(container, this.elapsedMillis - this.elapsedMillis % intervalMillis);
    }

    private static long intervalMillis(long intervalTicks) {
        // The upper bound keeps the multiplication by 50 far from long overflow; it is also
        // guarded by multiplyExact.
        if (intervalTicks <= 0L || intervalTicks > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid Lootr refresh interval");
        }
        return Math.multiplyExact(intervalTicks, 50L);
    }
}
