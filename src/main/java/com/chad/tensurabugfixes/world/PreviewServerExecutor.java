package com.chad.tensurabugfixes.world;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.neoforged.fml.util.thread.SidedThreadGroups;

/**
 * Dedicated single-thread executor for preview work, running on a daemon thread in the
 * server thread group. Tasks submitted from that thread itself run inline.
 */
public final class PreviewServerExecutor implements Executor {
    public static final PreviewServerExecutor INSTANCE = new PreviewServerExecutor();

    private volatile Thread worker;
    /**
     * Single thread, so preview tasks run one at a time in submission order.
     */
    private final ExecutorService delegate = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = SidedThreadGroups.SERVER.newThread(runnable);
        thread.setName("Tensura World Preview Server");
        // Daemon, so this thread never keeps the JVM alive on shutdown.
        thread.setDaemon(true);
        // Records the worker so execute() can spot re-entrant submissions; running them inline
        // avoids a task waiting on work queued behind itself.
        worker = thread;
        return thread;
    });

    private PreviewServerExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        if (Thread.currentThread() == worker) {
            runnable.run();
        } else {
            delegate.execute(runnable);
        }
    }
}
