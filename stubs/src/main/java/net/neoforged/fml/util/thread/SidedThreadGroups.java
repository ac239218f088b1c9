// Stand-in for FML's SidedThreadGroups, written for this mod's calls: a thread factory for server threads.
package net.neoforged.fml.util.thread;

import java.util.concurrent.ThreadFactory;

public final class SidedThreadGroups {
    private static final ThreadGroup SERVER_GROUP = new ThreadGroup("SERVER");

    public static final ThreadFactory SERVER = runnable -> new Thread(SERVER_GROUP, runnable);

    private SidedThreadGroups() {}
}
