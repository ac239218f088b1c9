package com.chad.tensurabugfixes.registryguard;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the registry build and event-listener registration while several threads run them at once, and
 * reports at load completion whether any registration was lost.
 *
 * <p>Each seam counts overlapping calls; the self-check then answers two questions: did the architectury
 * registrations reach their registries ({@code checked}/{@code missing}), and does the event bus still hold
 * every listener it was handed ({@code eventsChecked}/{@code eventListenersLost}).
 *
 * <p>When enabled, the queue, data-map and custom-registry maps are replaced by thread-safe versions. On by
 * default; disable with {@code -Dtensura_bugfixes.registryGuard=false}.
 */
public final class RegistryGuard {

    /**
     * Read once at class load; any value other than "false" (ignoring case), including a missing
     * property, leaves the guard on.
     */
    public static final String PROPERTY = "tensura_bugfixes.registryGuard";
    public static final boolean ENABLED =
            !"false".equalsIgnoreCase(System.getProperty(PROPERTY, "true"));

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/RegistryGuard");

    /** Cap on the names carried in the summary, so one pathological spike cannot blow up the JSON. */
    private static final int LIST_LIMIT = 40;

    // Which seams actually ran, reported so a bypassed seam is visible instead of presenting as a clean zero.
    private static volatile boolean seamQueue;
    private static volatile boolean seamDataMap;
    private static volatile boolean seamCustomRegs;
    private static volatile boolean seamRegistrar;
    private static volatile boolean seamEvents;

    // ---- register-thread bookkeeping ------------------------------------------------------

    /** Recursion depth per thread. Nested register calls are not counted again, so a re-entrant
     *  registration does not show up as an overlap with itself. */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /** How many {@code register(...)} calls are in progress at this instant, from any thread. A value
     *  above 1 is an overlap. */
    private static final AtomicInteger inFlight = new AtomicInteger();

    private static final AtomicInteger registrations = new AtomicInteger();
    /** Overlaps, counted when they occur. */
    private static final AtomicInteger overlapped = new AtomicInteger();
    /** Distinct threads that registered. */
    private static final Set<Long> threads = ConcurrentHashMap.newKeySet();
    /** Every location handed to a register call this cycle, per registry — ground truth for what was lost. */
    private static final Map<ResourceKey<?>, Set<ResourceLocation>> queued = new ConcurrentHashMap<>();
    /** Overlaps per registry. */
    private static final Map<ResourceKey<?>, AtomicInteger> overlappedPerRegistry = new ConcurrentHashMap<>();

    /** Registrations in flight per (registrar object, registry). More than one in the same cell means the
     *  same registrar is registering into the same registry from two threads at once. */
    private static final Map<Ident, Map<ResourceKey<?>, AtomicInteger>> queueInFlight = new ConcurrentHashMap<>();
    private static final AtomicInteger sameQueue = new AtomicInteger();
    private static final Map<ResourceKey<?>, AtomicInteger> sameQueuePerRegistry = new ConcurrentHashMap<>();

    // ---- the event bus — checked separately, by snapshot ----------------------------------
    //
    // The listeners handed over are kept by reference and, at the check, compared with the bus's own
    // listener list. A null in that list counts as a lost listener.

    private static final AtomicInteger evInFlight = new AtomicInteger();
    private static final AtomicInteger evRegistrations = new AtomicInteger();
    private static final AtomicInteger evOverlapped = new AtomicInteger();
    private static final Set<Long> evThreads = ConcurrentHashMap.newKeySet();

    /** The listeners we believe we registered, per bus. A queue, not a set: one object can be registered on
     *  the same bus twice and still be two registrations. */
    private static final Map<Ident, Queue<Object>> evRegistered = new ConcurrentHashMap<>();
    /** Buses with registrations we could not keep a reference to — see {@link #enterEvent} — so their
     *  snapshot cannot be verified and they are skipped rather than reported as losing listeners. */
    private static final Set<Ident> evUnchecked = ConcurrentHashMap.newKeySet();

    private static final Object NULL_LISTENER = new Object();

    /** Cleared by the check, so the recorded references are not kept for the rest of the session. */
    private static volatile boolean recording = true;

    // ---- the seams -----------------------------------------------------------------------

    public interface ListenerSnapshot { /** The bus's current listeners, as references. */ List<Object> tensuraRebalanced$listenerSnapshot(); }

    /** Identity-based: a bus, or a static key, must be told apart from an equal-looking one. */
    private record Ident(Object ref) {
        /**
         * Reference equality, so two buses that compare equal with equals() are still tracked as
         * separate entries.
         */
        @Override public boolean equals(Object o) { return o instanceof Ident i && i.ref == ref; }
        @Override public int hashCode() { return System.identityHashCode(ref); }
    }

    /** Returns a synchronized view of the registration queue when the guard is enabled. */
    public static Map guardQueue(Map map) {
        seamQueue = true;
        // The synchronized view wraps the caller's map, so writes through either one land in the
        // same storage; the ConcurrentHashMap versions below are copies instead.
        return ENABLED ? Collections.synchronizedMap(map) : map;
    }

    /** Returns a concurrent copy of the data-map map when the guard is enabled. */
    public static Map guardDataMap(Map map) {
        seamDataMap = true;
        // ConcurrentHashMap rejects null keys and values, so this copy throws if the incoming map
        // holds any.
        return ENABLED ? new ConcurrentHashMap<>(map) : map;
    }

    /** Returns a concurrent copy of the custom-registry map when the guard is enabled. */
    public static Map guardCustomRegs(Map map) {
        seamCustomRegs = true;
        return ENABLED ? new ConcurrentHashMap<>(map) : map;
    }

    /**
     * Called when an architectury registration starts. Returns the in-flight token to pass to
     * {@link #exitRegister}, or {@code null} for nested calls, which are not counted again. Every signal
     * below is recorded without locks, sleeps or I/O on this thread.
     */
    public static Object enterRegister(Object registry, ResourceKey<?> key, ResourceLocation location) {
        seamRegistrar = true;
        // The depth is incremented even for nested calls, so exitRegister must run once for every
        // enterRegister, including the ones that returned null, or the depth never returns to zero
        // and later calls on this thread go uncounted.
        if (DEPTH.get()[0]++ > 0) return null;
        registrations.incrementAndGet();
        threads.add(Thread.currentThread().threadId());
        // Registration counters are bumped before the overlap test, so a call that overlaps is
        // counted both as a registration and as an overlap.
        if (inFlight.incrementAndGet() > 1) {
            overlapped.incrementAndGet();
            if (key != null) overlappedPerRegistry.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        }
        // Count concurrent registrations from the same registrar into the same registry.
        AtomicInteger sameQueueCell = null;
        if (registry != null && key != null) {
            sameQueueCell = queueInFlight
                    .computeIfAbsent(new Ident(registry), id -> new ConcurrentHashMap<>())
                    .computeIfAbsent(key, k -> new AtomicInteger());
            if (sameQueueCell.incrementAndGet() > 1) {
                sameQueue.incrementAndGet();
                sameQueuePerRegistry.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
            }
        }
        // Once the check has cleared the recording flag, later registrations still bump the
        // counters but are not recorded, so the maps cleared after the check stay empty.
        if (recording && key != null && location != null) {
            queued.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(location);
        }
        // The cell is returned as the token so exitRegister can decrement the same (registrar,
        // registry) counter without looking it up again; it is null when the registry or key is
        // null.
        return sameQueueCell;
    }

    public static void exitRegister(Object token) {
        // Only the outermost exit releases the in-flight slot, which mirrors the single increment
        // made by the outermost enter.
        if (--DEPTH.get()[0] == 0) {
            inFlight.decrementAndGet();
            // A null token (nested call, or no registry or key) skips the per-queue decrement,
            // matching the increment that was never made.
            if (token instanceof AtomicInteger cell) cell.decrementAndGet();
        }
    }

    /**
     * Called when an event listener is registered on a bus. With mode {@code 0} the listener is kept for
     * the check; any other mode marks the bus as unchecked.
     */
    public static void enterEvent(Object bus, Object boxed, int mode) {
        seamEvents = true;
        evRegistrations.incrementAndGet();
        evThreads.add(Thread.currentThread().threadId());
        if (evInFlight.incrementAndGet() > 1) evOverlapped.incrementAndGet();
        // Counters keep running after the check, but no new references are held once recording has
        // stopped.
        if (!recording) return;

        if (mode == 0) {
            // A null listener is stored as a sentinel because ConcurrentLinkedQueue rejects null
            // elements.
            evRegistered.computeIfAbsent(new Ident(bus), k -> new ConcurrentLinkedQueue<>())
                    .add(boxed == null ? NULL_LISTENER : boxed);
        } else {
            // Any registration in another mode taints the whole bus, even if other registrations
            // on it used mode 0.
            evUnchecked.add(new Ident(bus));
        }
    }

    /** Balances {@link #enterEvent}. */
    public static void exitEvent() {
        evInFlight.decrementAndGet();
    }

    // ---- the check -----------------------------------------------------------------------

    /** Queues the self-check as main-thread work once loading is complete. */
    public static void onLoadComplete(FMLLoadCompleteEvent event) {
        // The check runs as queued main-thread work, after the other loading work, and not on the
        // event thread.
        event.enqueueWork(RegistryGuard::check);
    }

    /** The last self-check, as a single-line JSON object. Null until the check has run. */
    private static volatile String lastSummaryJson = null;

    public static String summaryJson() { return lastSummaryJson; }

    static void check() {
        // Cleared first, so registrations that arrive while the check walks the maps are not added
        // to them.
        recording = false; // stop recording; the startup registrations are what is reported
        JsonObject summary = new JsonObject();
        try {
        summary.addProperty("guard", ENABLED ? "on" : "off");
        JsonObject seams = new JsonObject();
        seams.addProperty("queue", seamQueue);
        seams.addProperty("dataMap", seamDataMap);
        seams.addProperty("customRegs", seamCustomRegs);
        seams.addProperty("registrar", seamRegistrar);
        seams.addProperty("events", seamEvents);
        summary.add("seams", seams);

        summary.addProperty("registrations", registrations.get());
        summary.addProperty("threads", threads.size());
        summary.addProperty("overlapped", overlapped.get());
        JsonObject perRegistry = new JsonObject();
        // Sorted by registry name so the JSON layout is the same from run to run.
        new TreeMap<>(stringKeys(overlappedPerRegistry)).forEach(perRegistry::addProperty);
        summary.add("overlappedPerRegistry", perRegistry);
        summary.addProperty("sameQueue", sameQueue.get());
        JsonObject samePerRegistry = new JsonObject();
        new TreeMap<>(stringKeys(sameQueuePerRegistry)).forEach(samePerRegistry::addProperty);
        summary.add("sameQueuePerRegistry", samePerRegistry);

        // Every location we handed over must be in its registry now.
        int checked = 0, missing = 0;
        JsonObject missingPer = new JsonObject();
        JsonArray missingWhere = new JsonArray();
        JsonArray unknown = new JsonArray();
        for (var e : queued.entrySet()) {
            // Only the built-in root registry is searched; a key that is not registered there
            // shows up as an unknown registry and is not counted as checked.
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(e.getKey().location());
            if (registry == null) {
                // Registry key not found among the built-in registries.
                unknown.add(e.getKey().location().toString());
                continue;
            }
            int miss = 0;
            for (ResourceLocation loc : e.getValue()) {
                checked++;
                if (!registry.containsKey(loc)) {
                    miss++;
                    // The list of ids is capped, but the missing count still includes every miss.
                    if (missingWhere.size() < LIST_LIMIT) missingWhere.add(loc + "@" + e.getKey().location());
                }
            }
            if (miss > 0) {
                missingPer.addProperty(e.getKey().location().toString(), miss);
                missing += miss;
            }
        }
        summary.addProperty("checked", checked);
        summary.addProperty("missing", missing);
        summary.add("missingPerRegistry", missingPer);
        summary.add("missingIds", missingWhere);
        summary.add("unknownRegistries", unknown);

        // Compare what we believe we registered against the bus's own listener list. This does not run
        // the listeners.
        summary.addProperty("eventRegistrations", evRegistrations.get());
        summary.addProperty("eventThreads", evThreads.size());
        summary.addProperty("eventOverlapped", evOverlapped.get());
        int checkedBuses = 0, missingListeners = 0;
        JsonArray missingBy = new JsonArray();
        for (var e : evRegistered.entrySet()) {
            // A bus with a registration we could not keep a reference to cannot be compared.
            if (evUnchecked.contains(e.getKey())) continue;
            // Buses that do not expose a listener snapshot are left out of eventsChecked entirely.
            if (!(e.getKey().ref() instanceof ListenerSnapshot bus)) continue;
            // A bus whose snapshot fails is skipped.
            final java.util.List<Object> now;
            try {
                now = bus.tensuraRebalanced$listenerSnapshot();
            } catch (Throwable gone) {
                continue;
            }

            // Subtract what the bus holds from what we registered (with multiplicity, by identity). What is
            // left is a registration that is gone; a null in the list counts as lost as well.
            final int[] nulls = {0};
            // Identity map with counts, so one object that was registered twice has to appear
            // twice in the bus. For example, two recorded registrations and one copy in the bus
            // leave one registration counted as lost.
            Map<Object, int[]> inBus = new IdentityHashMap<>();
            for (Object listener : now) {
                if (listener == null) { nulls[0]++; continue; }
                inBus.computeIfAbsent(listener, k -> new int[1])[0]++;
            }
            checkedBuses++;
            // Iterates over a copy, so the check works from a fixed list even if another thread is
            // still adding to the queue.
            for (Object listener : new java.util.ArrayList<>(e.getValue())) {
                int[] left = listener == NULL_LISTENER ? null : inBus.get(listener);
                if (left != null && left[0] > 0) { left[0]--; continue; }
                // A recorded null registration is never counted as lost here; nulls are counted
                // only from the bus's own list below.
                if (listener != NULL_LISTENER) {
                    missingListeners++;
                    if (missingBy.size() < LIST_LIMIT) missingBy.add(listener.getClass().getName());
                }
            }
            if (nulls[0] > 0) {
                missingListeners += nulls[0];
                // Added even when the lost list has reached its cap, so that one summary entry can
                // push the list past the limit.
                missingBy.add("<" + nulls[0] + " null slot(s) in the listener list>");
            }
        }
        summary.addProperty("eventsChecked", checkedBuses);
        summary.addProperty("eventListenersLost", missingListeners);
        summary.add("lostListeners", missingBy);

        String line = String.format(
                "[RegistryGuard] guard=%s seams=%s | %d architectury registrations from %d threads, "
                        + "%d overlapped another thread, %d on the same queue %s; %d checked, %d missing "
                        + "| %d event-listener registrations, %d overlapped; %d events checked, %d listeners lost",
                ENABLED ? "ON" : "OFF", seamList(),
                registrations.get(), threads.size(), overlapped.get(),
                sameQueue.get(), samePerRegistry,
                checked, missing,
                evRegistrations.get(), evOverlapped.get(), checkedBuses, missingListeners);
        // Errors are logged only when something was lost; overlaps on their own are logged at info
        // level.
        if (missing > 0 || missingListeners > 0) { LOG.error(line);
            if (missing > 0) {
                LOG.error("[RegistryGuard] REGISTRY GAP: {} queued entries never reached their registry: {}",
                        missing, missingWhere);
            }
            if (missingListeners > 0) {
                LOG.error("[RegistryGuard] LOST EVENT LISTENERS: {}", missingBy);
            }
        } else {
            LOG.info(line);
        }
        // A seam that never ran leaves its counters at zero, which would otherwise look like a
        // clean result.
        if (!seamQueue || !seamDataMap || !seamCustomRegs || !seamRegistrar || !seamEvents) {
            LOG.warn("[RegistryGuard] not every seam ran ({}): architectury changed? the startup registry "
                    + "race may be unguarded", seamList());
        }
        } catch (Throwable t) {
            // A failed check still reports, with the error recorded in the JSON.
            summary.addProperty("error", t.toString());
            LOG.warn("[RegistryGuard] self-check failed", t);
            // Returning from inside the try still runs the finally block, so the JSON that
            // includes the error is published.
            return;
        } finally {
            // Published even on failure, then the recorded references are released.
            lastSummaryJson = summary.toString();
            LOG.info("[RegistryGuard] json {}", lastSummaryJson);
            queued.clear();
            queueInFlight.clear();
            evRegistered.clear();
            evUnchecked.clear();
        }
    }

    private static String seamList() {
        StringBuilder sb = new StringBuilder();
        sb.append(seamQueue ? "queue" : "-queue").append(',')
                .append(seamDataMap ? "dataMap" : "-dataMap").append(',')
                .append(seamCustomRegs ? "customRegs" : "-customRegs").append(',')
                .append(seamRegistrar ? "registrar" : "-registrar").append(',')
                .append(seamEvents ? "events" : "-events");
        return sb.toString();
    }

    private static Map<String, Integer> stringKeys(Map<ResourceKey<?>, AtomicInteger> in) {
        TreeMap<String, Integer> out = new TreeMap<>();
        // Reads each count at this moment; the counters themselves are never reset.
        in.forEach((k, v) -> out.put(k.location().toString(), v.get()));
        return out;
    }
}
