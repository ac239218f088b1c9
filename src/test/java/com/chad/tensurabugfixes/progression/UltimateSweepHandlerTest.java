/*
 * Drives `UltimateSweepHandler` through real server ticks. The setup is a registered Ultimate
 * skill whose two Unique prerequisites the player holds, plus a `progression.toml` whose 20-tick
 * intervals make both the announcer and the sweep due within a few dozen ticks. The announcer
 * sends translation keys when the mastered prerequisites change, after a silent first check. The
 * sweep only grants the Ultimate once `enabled` is rewritten to true on disk and the configs are
 * reloaded. Messages are read back as translation keys through `keys()`.
 */
package com.chad.tensurabugfixes.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Ultimate sweep and the prerequisite announcer, on the player tick. */
class UltimateSweepHandlerTest {
    @TempDir Path dir;

    /**
     * Registers straight into the skill registry and returns the key, so later skills can name it
     * as a prerequisite.
     */
    private static ResourceLocation register(String id, Skill skill) {
        ResourceLocation key = ResourceLocation.parse(id);
        SkillAPI.getSkillRegistry().registry().register(key, skill);
        return key;
    }

    /**
     * Casts every received message to `TranslatableContents`, so a plain-text message would fail
     * the test with a `ClassCastException`.
     */
    private static List<String> keys(ServerPlayer player) {
        return player.receivedMessages().stream().map(Component::getContents)
                .map(c -> ((TranslatableContents) c).getKey()).toList();
    }

    /**
     * Each iteration is one full server tick; with both intervals at 20, a call with 40 spans two
     * checks.
     */
    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    @Test
    void announcerReportsTheTableAndTheSweepGrantsTheUltimate() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura"), "progression.toml",
                "[ultimate_sweep]\nenabled = false\nsweepIntervalTicks = 20\nannounceIntervalTicks = 20\n");
        NeoForge.EVENT_BUS.register(UltimateSweepHandler.class);
        // Fortuna needs Mathematician and Usurper mastered, in the table and in its own acquiring condition.
        ResourceLocation mathematician = register("tensura:mathematician", new Skill(Skill.SkillType.UNIQUE));
        ResourceLocation usurper = register("tensura:usurper", new Skill(Skill.SkillType.UNIQUE));
        ResourceLocation fortuna = register("foxablazeultimate:fortuna",
                new Skill(Skill.SkillType.ULTIMATE, mathematician, usurper));
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Rimuru");
        player.getAttributes().register(TensuraAttributes.MAX_MAGICULE);
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        ManasSkillInstance math = SkillAPI.getSkillRegistry().get(mathematician).createDefaultInstance();
        ManasSkillInstance usurp = SkillAPI.getSkillRegistry().get(usurper).createDefaultInstance();
        skills.learnSkill(math);
        skills.learnSkill(usurp);
        math.setMastery(100);
        // Eighty ticks give several checks, with only Mathematician mastered. The first check
        // records that state as the baseline, and the unchanged later checks send nothing.
        tick(server, 80);
        assertEquals(List.of(), keys(player), "mastery held at the first check is the silent baseline");

        // Usurper mastered while Mathematician drops to 0 leaves one gate missing. Restoring
        // Mathematician after the next checks completes the set, which gives the one-away message
        // and then the all-met message, in that order.
        usurp.setMastery(100);
        math.setMastery(0);
        tick(server, 40);
        math.setMastery(100);
        tick(server, 40);
        assertEquals(List.of("tensura_bugfixes.progression.prerequisite_one_away",
                "tensura_bugfixes.progression.prerequisite_all_met"), keys(player));
        // The one-away message's text carries the translation key of the prerequisite still
        // missing at that point.
        assertTrue(player.receivedMessages().get(0).getString().contains("tensura.skill.mathematician"), "the missing gate");
        assertFalse(skills.getSkill(fortuna).isPresent(), "the sweep is switched off");

        Path file = dir.resolve("tensura_bugfixes/progression.toml");
        // The switch is changed in the file and picked up through `loadConfigs`, without a new
        // server or host.
        Files.writeString(file, Files.readString(file).replaceFirst("enabled = false", "enabled = true"));
        host.container.loadConfigs();
        // 130 ticks run past the 20-tick sweep interval several times, giving the re-enabled sweep
        // room to run its grant pass.
        tick(server, 130);
        assertTrue(skills.getSkill(fortuna).isPresent(), "the sweep re-ran the grant pass");
    }
}
