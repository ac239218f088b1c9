// Stand-in for mysticism's TimerUtils, written for this mod's calls: named server timers that run a callback
// after a number of ticks, until cancelled.
package io.github.Memoires.mysticism.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TimerUtils {
    private static final Map<String, Object> TIMERS = new LinkedHashMap<>();

    private TimerUtils() {}

    public static synchronized Timer getOrCreateTimer(String name) {
        return (Timer) TIMERS.computeIfAbsent(name, Timer::new);
    }

    public static synchronized RepeatingTimer getOrCreateRepeating(String name) {
        return (RepeatingTimer) TIMERS.computeIfAbsent(name, RepeatingTimer::new);
    }

    /** Removes the named timer; its callback never runs. */
    public static synchronized void cancel(String name) { TIMERS.remove(name); }

    /** Host side: whether a timer of that name is registered. */
    public static synchronized boolean exists(String name) { return TIMERS.containsKey(name); }

    /** Host side: one server tick for every running timer. */
    public static void tick() {
        List<Object> timers;
        synchronized (TimerUtils.class) {
            timers = List.copyOf(TIMERS.values());
        }
        for (Object timer : timers) {
            if (timer instanceof Timer t) t.tick();
            else ((RepeatingTimer) timer).tick();
        }
    }

    /** Runs its callback once, when its ticks run out. */
    public static final class Timer {
        private final String name;
        private int ticks = -1;
        private Runnable callback;

        private Timer(String name) { this.name = name; }

        public String getName() { return name; }

        public void start(int ticks, Runnable callback) {
            this.ticks = ticks;
            this.callback = callback;
        }

        private void tick() {
            if (ticks < 0 || --ticks > 0) return;
            ticks = -1;
            callback.run();
        }
    }

    /** Runs onTick every tick, then onFinish when its ticks run out. */
    public static final class RepeatingTimer {
        private final String name;
        private int ticks = -1;
        private Runnable onTick;
        private Runnable onFinish;

        private RepeatingTimer(String name) { this.name = name; }

        public String getName() { return name; }

        public void start(int ticks, Runnable onTick, Runnable onFinish) {
            this.ticks = ticks;
            this.onTick = onTick;
            this.onFinish = onFinish;
        }

        private void tick() {
            if (ticks < 0) return;
            onTick.run();
            if (--ticks > 0) return;
            ticks = -1;
            onFinish.run();
        }
    }
}
