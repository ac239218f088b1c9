// Stand-in for FML's FMLLoadCompleteEvent, written for this mod's calls.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLLoadCompleteEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /** Queued for the main thread; the host runs it after the event with {@link #runQueuedWork}. */
    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    public void runQueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
