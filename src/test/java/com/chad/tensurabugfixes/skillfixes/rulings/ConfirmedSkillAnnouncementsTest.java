/*
 * Checks deferred skill-learn announcements. Announcements queued with
 * ConfirmedSkillAnnouncements.defer run at the end of a server tick, and only for skills the
 * player really holds by then. The test queues the same learned instance twice plus a skill that
 * is never learned, learns the first, ticks, and expects exactly one announcement. It then checks
 * two more cases: an unconfirmed notice for a skill already held, and a player removed before the
 * tick ends. Neither may add anything.
 */
package com.chad.tensurabugfixes.skillfixes.rulings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurabugfixes.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Deferred learn announcements, run at the end of the server tick only for grants that stuck. */
class ConfirmedSkillAnnouncementsTest {
    @TempDir Path dir;

    @Test
    void onlyGrantsThatStuckAreAnnouncedOnce() throws Exception {
        TestHost.start(dir, List.of("tensura", "greatsage"));
        // Registers the handlers so the tick-end event can flush the queue.
        NeoForge.EVENT_BUS.register(ConfirmedSkillAnnouncements.class);
        ManasSkill sage = SkillAPI.getSkillRegistry().registry().register(
                ResourceLocation.parse("tensura:great_sage"), new ManasSkill());
        // Registered but never learned by the player, so its queued announcement must be dropped.
        ManasSkill refused = SkillAPI.getSkillRegistry().registry().register(
                ResourceLocation.parse("tensura:degenerate"), new ManasSkill());
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Rimuru");
        List<String> said = new ArrayList<>();

        ManasSkillInstance learned = sage.createDefaultInstance();
        ConfirmedSkillAnnouncements.defer(player, learned, true, () -> said.add("sage"));
        // The same instance queued twice. Only the first callback may run, so duplicates for one
        // player and instance collapse to one.
        ConfirmedSkillAnnouncements.defer(player, learned, true, () -> said.add("sage again"));
        ConfirmedSkillAnnouncements.defer(player, refused.createDefaultInstance(), true, () -> said.add("refused"));
        // Learning happens after the defer calls but before the tick, since the check runs at tick
        // end rather than at defer time.
        SkillAPI.getSkillsFrom(player).learnSkill(learned);
        server.tickServer();
        assertEquals(List.of("sage"), said);

        // An unconfirmed notice for a skill already held is not deferred.
        ConfirmedSkillAnnouncements.defer(player, learned, false, () -> said.add("held"));
        server.tickServer();
        // A player who left before the tick ended hears nothing.
        ConfirmedSkillAnnouncements.defer(player, learned, true, () -> said.add("gone"));
        // Removal comes before the tick so the queued entry finds no player when it is flushed.
        server.getPlayerList().remove(player);
        server.tickServer();
        // Unchanged since the first tick: neither "held" nor "gone" was spoken.
        assertEquals(List.of("sage"), said);
    }
}
