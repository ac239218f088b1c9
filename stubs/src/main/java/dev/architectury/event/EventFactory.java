// Stand-in for architectury's EventFactory, written for this mod's calls.
package dev.architectury.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    /** An event whose invoker is built from the current listeners by {@code invoker}. */
    public static <T> Event<T> of(Function<List<T>, T> invoker) {
        List<T> listeners = new CopyOnWriteArrayList<>();
        return new Event<>() {
            @Override public T invoker() { return invoker.apply(listeners); }

            @Override public void register(T listener) { listeners.add(listener); }
        };
    }
}
