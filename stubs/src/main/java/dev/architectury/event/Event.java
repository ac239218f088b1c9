// Stand-in for architectury's Event, written for this mod's calls: listeners behind one invoker.
package dev.architectury.event;

public interface Event<T> {
    /** Calls every registered listener, as one listener. */
    T invoker();

    void register(T listener);
}
