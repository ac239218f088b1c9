/*
 * Flags, per thread, work running inside a preview reload: call sets the flag around a supplier,
 * active reads it, and wrap sets it again on the thread that runs each task, since a thread-local
 * does not follow work onto another thread.
 */
package com.chad.tensurabugfixes.world;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * Thread-local marker for work running as part of a preview reload.
 */
public final class PreviewReloadScope {
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private PreviewReloadScope() {
    }

    public static boolean active() {
        return ACTIVE.get();
    }

    public static <T> T call(Supplier<T> work) {
        boolean previous = ACTIVE.get();
        ACTIVE.set(true);
        try {
            return work.get();
        } finally {
            // A nested call leaves the flag set; only the outermost call clears it, and it uses
            // remove so a pooled thread keeps no entry.
            if (previous) {
                ACTIVE.set(true);
            } else {
                ACTIVE.remove();
            }
        }
    }

    public static Executor wrap(Executor delegate) {
        return runnable -> delegate.execute(() -> call(() -> {
            runnable.run();
            return null;
        }));
    }
}
