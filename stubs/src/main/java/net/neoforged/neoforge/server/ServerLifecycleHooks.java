// Stand-in for NeoForge's ServerLifecycleHooks, written for this mod's calls: the running server, or null.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /**
     * NeoForge sets this itself as a server starts and clears it once stopped.
     */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
