/*
 * Runs two of the mod's player cleanups on the shared server and prints whether each took effect:
 * a player sits in the Asmoday prison with nobody held there, and a second player logs out with a
 * mysticism overuse timer running.
 */
package com.chad.tensurabugfixes.example;

import com.chad.tensurabugfixes.skillfixes.addons.AsmodayPrisonRelease;

import io.github.Memoires.mysticism.util.TimerUtils;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.dimension.DimensionType;

/** The mod's player cleanups at work: the Asmoday prison release and the mysticism overuse timer. */
public final class HandlerDemo {
    private HandlerDemo() {}

    public static void run(MinecraftServer server, ServerPlayer player) {
        // Sealed by Asmoday (the mod records where from), while the prison manager holds nobody, as after a restart.
        ServerLevel prison = server.createLevel(AsmodayPrisonRelease.PRISON, DimensionType.OVERWORLD);
        // The return point is taken before the teleport, so it is the spot the player stood on
        // before being sealed.
        AsmodayPrisonRelease.rememberReturnPoint(player);
        player.teleportTo(prison, 0, 100, 0, 0, 0);
        say(player.getScoreboardName() + " sits in " + prison.dimension().location() + " with no live prison");
        int ticks = 0;
        // Ticking stops once the player leaves the prison, with 20 ticks as a cap; if nothing
        // moved them, the print shows 20 and the prison still.
        while (player.level() == prison && ticks < 20) {
            server.tickServer();
            ticks++;
        }
        say("after " + ticks + " ticks the once-a-second check sent " + player.getScoreboardName() + " back to "
                + player.level().dimension().location() + " at " + player.blockPosition());

        ServerPlayer visitor = server.getPlayerList().placeNewPlayer(UUID.nameUUIDFromBytes("Veldora".getBytes()), "Veldora");
        String overuse = "OveruseTimer:" + visitor.getUUID();
        // The key is OveruseTimer: plus the visitor's UUID; the timer runs 1200 ticks and does
        // nothing when it ends.
        TimerUtils.getOrCreateTimer(overuse).start(1200, () -> {});
        server.getPlayerList().remove(visitor);
        say("Veldora's mysticism overuse timer after logout: " + (TimerUtils.exists(overuse) ? "still registered" : "cancelled"));
    }

    private static void say(String text) {
        System.out.println("   " + text);
    }
}
